/*
 * Gathers GATT event handlers in one interface: characteristic changes, reads and writes,
 * descriptor reads and writes, connection state, MTU and PHY updates. Unlike the single-event
 * callbacks, it does not extend BaseCallback, so it has no boolean result method.
 */
package ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public interface GattCallback {
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value);

    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value);

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    void onConnectionStateChange(int status, int newState);

    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);

    void onMtuChanged(int mtu);

    void onPhyUpdate(int txPhy, int rxPhy);
}
