package com.lorletro.kakaer.util;

/**
 * State shared by the screens and the GATT wrapper.
 */
public class DeviceUUID {
	/** Cleared by MyBluetoothGatt on every connection state change. */
	public static boolean isLock = false;
	/** 1 while a scene is being recorded (set by a long press on the selected scene), else 0. */
	public static int sceneMod = 0;
	/** View id of the scene that the save button records. */
	public static int sceneType = 0;
}
