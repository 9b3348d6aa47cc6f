/*
 * Reports only a descriptor write's status; unlike reads, no value bytes are passed.
 */
package ble.callback;

import android.bluetooth.BluetoothGattDescriptor;

public interface DescriptorWriteCallback extends BaseCallback {
    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);
}
