package app.util

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Lists each pair's label (its second) in a spinner; the screen keeps the pairs and reads the code
 * (the first) of the chosen position.
 */
class SpinnerAdapter(context: Context, items: List<Pair<String, String>>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items.map { it.second })
