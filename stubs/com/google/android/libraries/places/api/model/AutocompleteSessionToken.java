package com.google.android.libraries.places.api.model;

/**
 * Stand-in for the Google Places SDK's billing session token (an outside service); the stand-in
 * bills nothing, so a token carries nothing.
 */
public final class AutocompleteSessionToken {
    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
