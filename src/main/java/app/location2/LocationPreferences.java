package app.location2;

import android.content.Context;
import android.preference.PreferenceManager;

public final class LocationPreferences {

    private LocationPreferences() {}

    public static final LocationPreferences INSTANCE = new LocationPreferences();

    /**
     * Returns true if requesting location updates, otherwise returns false.
     *
     * @param context The {@link Context}.
     */
    public static boolean getLocationUpdatesRequested(Context context) {
        // The key must match the one used by the setter. It reads false until a value has been
        // stored.
        return
                PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("location-updates-requested", false);
    }

    /**
     * Stores the location updates state in SharedPreferences.
     * @param requestingLocationUpdates The location updates state.
     */
    public static void setLocationUpdatesRequested(Context context, boolean requestingLocationUpdates) {
        // apply() writes to disk in the background. A read straight afterwards in this process
        // already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("location-updates-requested", requestingLocationUpdates)
                .apply();
    }
}
