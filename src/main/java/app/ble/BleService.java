/*
 * Copies a GATT service's uuid and its characteristics, each wrapped as a BleCharacteristic, into
 * a form that can cross a Parcel. Equality, hashing and ordering all rest on the uuid alone.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Parcelable snapshot of a GATT service and its characteristics, ordered by uuid in BleServices.
 */
public class BleService implements Parcelable, Comparable<BleService> {
    private ParcelUuid uuid;
    private List<BleCharacteristic> characteristics;

    public BleService(UUID uuid, Map<UUID, BluetoothGattCharacteristic> characteristics) {
        this.uuid = new ParcelUuid(uuid);
        this.characteristics = new ArrayList<>();
        // Only the map's values are kept and the UUID keys are dropped, so the list follows the
        // map's iteration order.
        for (BluetoothGattCharacteristic characteristic : characteristics.values()) {
            this.characteristics.add(new BleCharacteristic(characteristic));
        }
    }

    protected BleService(Parcel in) {
        // Reads in the order writeToParcel writes, uuid then the typed list; changing one side
        // alone breaks reading.
        uuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        characteristics = in.createTypedArrayList(BleCharacteristic.CREATOR);
    }

    public List<BleCharacteristic> getCharacteristics() {
        return characteristics;
    }

    @Override
    public int compareTo(BleService other) {
        // UUID.compareTo orders by the signed high then low 64 bits, which can differ from the
        // order of the hex text.
        return uuid.getUuid().compareTo(other.uuid.getUuid());
    }

    @Override
    public boolean equals(Object o) {
        // Services with the same uuid are equal even when their characteristics differ, and
        // hashCode uses that uuid too.
        return o instanceof BleService && uuid.equals(((BleService) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BleGattService{uuid=" + uuid + ", characters=" + characteristics + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uuid, flags);
        dest.writeTypedList(characteristics);
    }

    public static final Creator<BleService> CREATOR = new Creator<BleService>() {
        @Override
        public BleService createFromParcel(Parcel in) {
            return new BleService(in);
        }

        @Override
        public BleService[] newArray(int size) {
            return new BleService[size];
        }
    };
}
