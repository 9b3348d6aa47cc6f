/*
 * Copies a GATT descriptor's UUID, permission mask and current value bytes into a Parcelable
 * object. The parcel constructor reads the fields back in the same order writeToParcel writes
 * them.
 */
package app.ble;

import android.bluetooth.BluetoothGattDescriptor;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.Arrays;

public class BleDescriptor implements Parcelable {

    private ParcelUuid uuid;
    private int permissions;
    private byte[] value;

    public BleDescriptor(BluetoothGattDescriptor descriptor) {
        this.uuid = new ParcelUuid(descriptor.getUuid());
        this.permissions = descriptor.getPermissions();
        // The value may be null. writeByteArray and createByteArray carry a null through the
        // parcel, and Arrays.toString prints it as "null".
        this.value = descriptor.getValue();
    }

    protected BleDescriptor(Parcel in) {
        uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        permissions = in.readInt();
        // createByteArray allocates a new array of the recorded length, or returns null if a null
        // was written.
        value = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BleGattDescriptor{" +
                "mUuid=" + uuid +
                ", mPermissions=" + permissions +
                ", mValue=" + Arrays.toString(value) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uuid, flags);
        dest.writeInt(permissions);
        dest.writeByteArray(value);
    }

    public static final Creator<BleDescriptor> CREATOR = new Creator<BleDescriptor>() {
        @Override
        public BleDescriptor createFromParcel(Parcel in) {
            return new BleDescriptor(in);
        }

        @Override
        public BleDescriptor[] newArray(int size) {
            return new BleDescriptor[size];
        }
    };
}
