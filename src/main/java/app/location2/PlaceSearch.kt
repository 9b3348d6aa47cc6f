/*
 * Wraps one Places SDK client for autocomplete queries and place lookups. The client is built
 * once, on first access to the object, from the application instance in App.accessor.
 * findPredictions passes a typed query and delivers the prediction list to a PredictionListener.
 * fetchPlaceDetails asks for a place's id, name and coordinates and hands the Place to a
 * PlaceDetailsListener. Both calls return Tasks, so callbacks arrive later, on the main thread for
 * listeners added without an executor.
 */
package app.location2

import android.util.Log
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.veldelia.bloom.App
import java.util.Arrays

object PlaceSearch {

    private var placesClient : PlacesClient? = null

    /**
     * Runs on first access to PlaceSearch. If the !! throws because the application instance is
     * not set yet, every later access to the object fails as well.
     */
    init {
        Places.initialize(App.accessor.instance!!, "YOUR_PLACES_API_KEY")
        placesClient = Places.createClient(App.accessor.instance!!)
    }

    private fun onPlaceFetched(placeDetailsListener : PlaceDetailsListener,
                               response: FetchPlaceResponse) {
        // latLng is filled here because LAT_LNG is among the fields requested in
        // fetchPlaceDetails.
        Log.v("AutoComplete", response.place.latLng.toString())
        placeDetailsListener.onPlace(response.place)
    }

    // Failures while fetching place details are ignored.
    private fun logPlaceDetailsError(exception: Exception) {
    }

    private fun onPredictionsFound(listener: PredictionListener,
                                   response: FindAutocompletePredictionsResponse) {
        // The guard keeps the log from indexing an empty list. The listener is still called when
        // there are no predictions.
        if (response.autocompletePredictions.isNotEmpty()) {
            Log.v("AutoComplete", response.autocompletePredictions[0].getFullText(null).toString())
        }
        listener.onPredictions(ArrayList(response.autocompletePredictions))
    }

    private fun logPredictionError(exception: Exception) {
        Log.v("AutoComplete", exception.toString())
    }

    fun fetchPlaceDetails(placeId : String, placeDetailsListener: PlaceDetailsListener) {
        // Specify the fields to return.
        val placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)

        // Construct a request object, passing the place ID and fields array.
        val request = FetchPlaceRequest.builder(placeId, placeFields).build()

        // The safe calls turn the whole request into a no-op while placesClient is null.
        placesClient?.fetchPlace(request)?.addOnSuccessListener {
            onPlaceFetched(placeDetailsListener, it)
        }?.addOnFailureListener {
            logPlaceDetailsError(it)
        }
    }


    fun findPredictions(query : String, listener: PredictionListener) {
        // A fresh token on every call means each query runs as its own autocomplete session.
        val token = AutocompleteSessionToken.newInstance()

        // Restricts predictions to the geocode and establishment place types.
        val request = FindAutocompletePredictionsRequest.builder()
            .setTypesFilter(listOf("geocode", "establishment"))
            .setSessionToken(token)
            .setQuery(query)
            .build()

        placesClient?.findAutocompletePredictions(request)?.addOnSuccessListener {
            onPredictionsFound(listener, it)
        }?.addOnFailureListener {
            logPredictionError(it)
        }
    }

    /**
     * Receives each successful result, empty lists included. Failed requests are only logged and
     * never reach it.
     */
    interface PredictionListener {
        fun onPredictions(predictions: ArrayList<AutocompletePrediction>)
    }
    /**
     * Called only when the fetch succeeds. A failed fetch produces no callback at all.
     */
    interface PlaceDetailsListener {
        fun onPlace(place: Place)
    }
}
