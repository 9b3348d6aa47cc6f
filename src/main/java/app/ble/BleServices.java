/*
 * Builds a sorted list of BleService entries, without duplicates, from a map of service UUIDs to
 * their characteristics, and carries that list across a Parcel. Both constructors fill the list
 * through getServices(), which creates it lazily. addServices sorts each incoming batch before
 * appending it.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleServices implements Parcelable {

    private List<BleService> services;

    public BleServices(Parcel in) {
        // readTypedList fills the lazily created list in the order writeToParcel wrote it, so the
        // sorted order survives the round trip.
        in.readTypedList(getServices(), BleService.CREATOR);
    }

    public BleServices(Map<UUID, Map<UUID, BluetoothGattCharacteristic>> deviceServices) {
        Iterator<Map.Entry<UUID, Map<UUID, BluetoothGattCharacteristic>>> serviceIterator = deviceServices.entrySet().iterator();

        List<BleService> bleServices = new ArrayList<>();
        while (serviceIterator.hasNext()) {
            Map.Entry<UUID, Map<UUID, BluetoothGattCharacteristic>> service = serviceIterator.next();
            UUID serviceId = service.getKey();
            Map<UUID, BluetoothGattCharacteristic> bluetoothGattCharacteristics = service.getValue();

            BleService bleService = new BleService(serviceId, bluetoothGattCharacteristics);
            // Duplicates are found by a linear contains scan using BleService equality, so
            // building n services takes O(n²) comparisons; of two equal entries, the first is
            // kept.
            if (!bleServices.contains(bleService)) {
                bleServices.add(bleService);
            }
        }
        addServices(bleServices);
    }

    public void addServices(List<BleService> services) {
        // Sorts the caller's list in place using BleService's natural ordering. Only the new batch
        // is sorted, so two calls can leave the combined list out of order: adding [B, C] and then
        // [A] gives [B, C, A].
        Collections.sort(services);
        getServices().addAll(services);
    }

    public List<BleService> getServices() {
        if (services == null) {
            services = new ArrayList<>();
        }
        return services;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (BleService bleService : services) {
            stringBuilder.append(bleService);
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(getServices());
    }

    public static final Creator<BleServices> CREATOR = new Creator<BleServices>() {
        @Override
        public BleServices createFromParcel(Parcel in) {
            return new BleServices(in);
        }

        @Override
        public BleServices[] newArray(int size) {
            return new BleServices[size];
        }
    };
}
