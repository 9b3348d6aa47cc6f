/*
 * Plugs Places autocomplete predictions into AutocompleteAdapter, using each prediction's full
 * text, unstyled, as its suggestion string.
 */
package app.adapter

import android.content.Context
import com.google.android.libraries.places.api.model.AutocompletePrediction

class PlacePredictionAdapter(context: Context) : AutocompleteAdapter<AutocompletePrediction>(context) {

    override fun getSuggestionText(suggestion: AutocompletePrediction): String {
        return suggestion.getFullText(null).toString()
    }
}
