package com.lorletro.kakaer.util;

/**
 * GATT attribute UUIDs.
 */
public class SampleGattAttributes {
	/** The standard Heart Rate Measurement characteristic. */
	public static String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
}
