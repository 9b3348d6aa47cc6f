package com.google.android.libraries.places.api.model;

import android.location.Address;
import android.text.SpannableString;
import android.text.style.CharacterStyle;

import java.util.Objects;

/**
 * Stand-in for the Google Places SDK's autocomplete prediction (an outside service), made from a
 * Geocoder address: the place id is its coordinates, the full text its address lines (else its
 * feature name) and the primary text the first part of that. No style is applied to the texts.
 */
public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String fullText;

    public AutocompletePrediction(Address address) {
        placeId = address.getLatitude() + "," + address.getLongitude();
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
        }
        fullText = lines.length() > 0 ? lines.toString() : Objects.toString(address.getFeatureName(), "");
        primaryText = fullText.split(", ")[0];
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle style) {
        return new SpannableString(primaryText);
    }

    public SpannableString getFullText(CharacterStyle style) {
        return new SpannableString(fullText);
    }
}
