/*
 * Callback type for reporting a Bluetooth GATT characteristic write, passing along the connection
 * and the characteristic written.
 */
package com.lorletro.jiawei;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface SceneCallBack {
    void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic);
}
