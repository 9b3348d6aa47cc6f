package app.device;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Reply listing bikes, each as the LockDevice the app drives.
 */
public final class BikeRecord {

    @SerializedName("status")
    private Integer status;

    @SerializedName("data")
    private List<LockDevice> bikes;

    public final List<LockDevice> getBikes() {
        return bikes;
    }
}
