/*
 * Delivers a changed characteristic with its new value bytes, besides BaseCallback's boolean
 * result method.
 */
package ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface GattCharacteristicChangedCallback extends BaseCallback {
    void onCharacteristicChanged(BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] value);
}
