package fleet;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Write-only request body: the locks seen nearby, each with where the phone was when it saw it.
 */
public final class BikeLocationUpdate {

    @SerializedName("devices")
    private List<DeviceInfo> devices;

    public void setDevices(List<DeviceInfo> devices) {
        this.devices = devices;
    }
}
