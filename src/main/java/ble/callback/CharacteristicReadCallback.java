/*
 * Reports a characteristic read with its status and value bytes, plus BaseCallback's boolean
 * result.
 */
package ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicReadCallback extends BaseCallback {
    void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value);
}
