/*
 * Reports a characteristic write with its status and value bytes, plus BaseCallback's boolean
 * result.
 */
package ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicWriteCallback extends BaseCallback {

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status, byte[] value);
}
