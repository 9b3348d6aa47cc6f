/*
 * Reports a descriptor read with its status and value bytes, plus the boolean result.
 */
package ble.callback;

import android.bluetooth.BluetoothGattDescriptor;

public interface DescriptorReadCallback extends BaseCallback {
    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value);
}
