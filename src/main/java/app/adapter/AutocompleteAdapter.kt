/*
 * A base ArrayAdapter for suggestion dropdowns that keeps its own list, so count, item lookup and
 * row text all read items rather than the ArrayAdapter's storage. Subclasses only turn a
 * suggestion into display text, and setItems swaps the list and asks the widget to redraw.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.veldelia.yosemite.R

abstract class AutocompleteAdapter<T>(context: Context) :
    ArrayAdapter<T>(context, R.layout.view_place_autocomplete_suggestion) {

    /**
     * Starts as an empty list; getCount, getItem and getView use !!, so any list passed to
     * setItems must be non-null before the adapter is queried.
     */
    private var items: ArrayList<T>? = arrayListOf<T>()
    val suggestions: ArrayList<T>?
        get() = items

    fun setItems(items: ArrayList<T>?) {
        this.items= items
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items!!.size
    }

    override fun getItem(position: Int): T {
        return items!![position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val inflater = LayoutInflater.from(context)
        val holder: SuggestionViewHolder
        // A row is inflated only when no recycled view is supplied; its holder is stored in the
        // view's tag so that reused rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_place_autocomplete_suggestion, null)
            holder = SuggestionViewHolder()
            holder.textView = convertView.findViewById(R.id.place_text)
            convertView.setTag(holder)
        } else {
            holder = convertView.getTag() as SuggestionViewHolder
        }
        holder.textView!!.text = getSuggestionText(items!![position])
        return convertView!!
    }

    protected abstract fun getSuggestionText(suggestion: T): String
    class SuggestionViewHolder {
        var textView: TextView? = null
    }
}
