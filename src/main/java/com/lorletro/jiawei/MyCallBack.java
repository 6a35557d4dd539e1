/*
 * Receives connection, timeout and service-discovery events from MyBluetoothGatt's GATT callback.
 */
package com.lorletro.jiawei;

import android.bluetooth.BluetoothGatt;

public interface MyCallBack {

	public void ConnectionStateChange(BluetoothGatt gatt, int status, int newState);
	
	public void ConnectionTimeout(String addr);
	
	public void ServicesDiscovered(BluetoothGatt gatt);

}
