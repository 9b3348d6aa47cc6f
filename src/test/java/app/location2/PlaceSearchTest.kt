/*
 * Checks that an address search which matches nothing still calls its listener, with an empty list
 * rather than with null or not at all. The listener's result is read only after the main looper is
 * idled, so a reply posted to that looper is counted.
 */
package app.location2

import android.os.Looper
import com.google.android.libraries.places.api.model.AutocompletePrediction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** PlaceSearch's address search, over the Geocoder that Robolectric shadows (which finds nothing). */
@RunWith(RobolectricTestRunner::class)
class PlaceSearchTest {

    @Test
    fun searchThatFindsNothingStillAnswersWithAnEmptyList() {
        // Stays null if the listener is never called, so the final assertion also fails when no
        // answer comes at all.
        var found: List<AutocompletePrediction>? = null
        PlaceSearch.findPredictions("Nowhere Street", object : PlaceSearch.PredictionListener {
            override fun onPredictions(predictions: ArrayList<AutocompletePrediction>) {
                found = predictions
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<AutocompletePrediction>(), found)
    }
}
