/*
 * Maps speed and category labels to drawable resource ids, with a fallback icon for null or
 * unrecognised labels.
 */
package app.adapter;

import com.veldelia.yosemite.R;

public final class IconResolver {

    /**
     * Matching is exact and case-sensitive: "Highest" and "High" share one icon, and null or any
     * other label, such as "high", falls through to ic_speed_low.
     */
    public static final int speedIcon(String speed) {
        if (speed != null)
            switch (speed) {
                case "Highest":
                case "High":
                    return R.drawable.ic_highest;
                case "Medium":
                    return R.drawable.ic_medium;
                case "Low":
                    return R.drawable.ic_low;
                case "Lowest":
                    return R.drawable.ic_lowest;
                case "Critical":
                    return R.drawable.ic_critical;
            } return R.drawable.ic_speed_low;
    }

    /**
     * Null or unmatched labels return ic_others, and two different labels both map to the
     * app-related icon.
     */
    public static final int categoryIcon(String category) {
        if (category != null)
            switch (category) {
                case "App Relates":
                case "App Related":
                    return R.drawable.ic_app_related;
                case "Payment Related":
                    return R.drawable.ic_payments;
                case "Bike Related":
                    return R.drawable.ic_bike_related;
            } return R.drawable.ic_others;
    }
}
