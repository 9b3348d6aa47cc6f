/*
 * Copies a Bluetooth GATT characteristic's UUID, its property and permission bit masks, and its
 * descriptors into a Parcelable value that can be passed through a Parcel. Each descriptor is
 * wrapped as a BleDescriptor. The parcel constructor and writeToParcel must keep the same field
 * order.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BleCharacteristic implements Parcelable {

    private ParcelUuid uuid;
    private int properties;
    private int permissions;
    private List<BleDescriptor> descriptors;

    public BleCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.uuid = new ParcelUuid(characteristic.getUuid());
        this.properties = characteristic.getProperties();
        this.permissions = characteristic.getPermissions();
        // Each descriptor is added through getDescriptors(), which creates the list on first use,
        // so a characteristic with no descriptors leaves the field null.
        for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
            getDescriptors().add(new BleDescriptor(descriptor));
        }
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: uuid, properties, permissions,
     * then the descriptor list.
     */
    protected BleCharacteristic(Parcel in) {
        uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        properties = in.readInt();
        permissions = in.readInt();
        descriptors = in.createTypedArrayList(BleDescriptor.CREATOR);
    }

    public List<BleDescriptor> getDescriptors() {
        if (descriptors == null) {
            descriptors = new ArrayList<>();
        }
        return descriptors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BleGattCharacter{" +
                "uuid=" + uuid +
                ", property=" + properties +
                ", permissions=" + permissions +
                ", descriptors=" + descriptors +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uuid, flags);
        dest.writeInt(properties);
        dest.writeInt(permissions);
        // A null list is written as a null marker. A characteristic with no descriptors therefore
        // comes back with a null field, which getDescriptors() later replaces with an empty list.
        dest.writeTypedList(descriptors);
    }

    public static final Creator<BleCharacteristic> CREATOR = new Creator<BleCharacteristic>() {
        @Override
        public BleCharacteristic createFromParcel(Parcel in) {
            return new BleCharacteristic(in);
        }

        @Override
        public BleCharacteristic[] newArray(int size) {
            return new BleCharacteristic[size];
        }
    };
}
