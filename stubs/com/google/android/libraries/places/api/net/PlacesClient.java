package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Places SDK's client (an outside service), handing on to the platform's
 * Geocoder: predictions are the addresses it finds for the query (at most 5), each with its
 * coordinates as place id; fetching a place reads its coordinates back from that id, and an id
 * that holds none fails. The listener form of the Geocoder's lookup is used, as the blocking form
 * would stall the main thread.
 */
public final class PlacesClient {
    private final Geocoder geocoder;

    public PlacesClient(Context context) {
        geocoder = new Geocoder(context);
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        TaskCompletionSource<FindAutocompletePredictionsResponse> result = new TaskCompletionSource<>();
        geocoder.getFromLocationName(request.query, 5, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (Address address : addresses) {
                    predictions.add(new AutocompletePrediction(address));
                }
                result.setResult(new FindAutocompletePredictionsResponse(predictions));
            }

            @Override
            public void onError(String errorMessage) {
                result.setException(new IOException(errorMessage));
            }
        });
        return result.getTask();
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        try {
            String[] coordinates = request.placeId.split(",");
            LatLng latLng = new LatLng(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
            return Tasks.forResult(new FetchPlaceResponse(new Place(request.placeFields.contains(Place.Field.LAT_LNG) ? latLng : null)));
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return Tasks.forException(e);
        }
    }
}
