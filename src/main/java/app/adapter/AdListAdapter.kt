/*
 * Feeds a RecyclerView with ad rows, giving each holder one AllAdsItemView that is wired to the
 * shared listener when created and bound to an ad and its position on each bind. While binding, it
 * also keeps a map from position to view, so getAdView can return the view currently showing a
 * row.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.plan.AllAdsItemView
import ads.AdModels

class AdListAdapter(
    private val context: Context,
    private val items: List<AdModels.AdItem>?,
    private val listener: AllAdsItemView.AllAdsListener
) : RecyclerView.Adapter<AdListAdapter.AdViewHolder>() {

    /**
     * Each view appears under at most one key, because onBindViewHolder removes a view's old entry
     * before storing it under its new position.
     */
    private var adViews: HashMap<Int, AllAdsItemView> = HashMap()


    /**
     * Returns the view last bound to that position, or null before it has been bound or once that
     * view is bound to another position.
     */
    fun getAdView(position: Int): AllAdsItemView? {
        return adViews.get(position)
    }

    fun getListener(): AllAdsItemView.AllAdsListener {
        return listener

    }

    override fun onBindViewHolder(holder: AdViewHolder, position: Int) {

        // items is only dereferenced here when getItemCount is above zero, which requires a
        // non-null list.
        holder.adView.bind(items!!.get(position), position)
        // A recycled view may still be stored under its previous position; dropping that entry
        // first means, for example, that a view moved from row 2 to row 9 is found only at 9.
        adViews.values.remove(holder.adView)
        adViews.put(position, holder.adView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdViewHolder {
        val adView = AllAdsItemView(context)
        // The listener is attached once per view at creation, not on every bind.
        adView.adClickEvents = getListener()
        val layoutParams = RecyclerView.LayoutParams(parent.layoutParams)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        adView.layoutParams = layoutParams
        return AdViewHolder(adView)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adView: AllAdsItemView

        init {
            adView = itemView as AllAdsItemView
        }
    }
}
