package com.google.android.libraries.places.api.model;

/**
 * Stand-in for the Google Places SDK's place type filter (an outside service).
 */
public enum TypeFilter {
    GEOCODE, ESTABLISHMENT
}
