/*
 * Shows one system entry of a header list as a card. bind fills a title and an image from a
 * Company, or a private-system message when the company is null, and sets the card's background
 * color to match. A click on the whole view passes the same company, null included, to the
 * listener set through setOnItemClickListener. It does nothing while no listener is set.
 */
package app.plan

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import api.model.Company
import app.adapter.HeaderListAdapter
import ui.ViewIds
import com.facebook.drawee.view.SimpleDraweeView
import com.veldelia.bloom.App
import com.veldelia.yosemite.R

class SystemMessageView(context: Context) : FrameLayout(context) {

    internal var listener: HeaderListAdapter.OnItemClickListener? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.view_item_system, this)

        setBackgroundColor(Color.TRANSPARENT)
    }

    fun setOnItemClickListener(listener: HeaderListAdapter.OnItemClickListener?) {
        this.listener = listener
    }

    fun bind(company: Company?) {
        // Inside apply, unqualified findViewById runs on the TextView itself, which returns itself
        // because its id matches. The image and the card are looked up through
        // this@SystemMessageView instead.
        findViewById<TextView>(ViewIds.o3).apply {
            val cardView: CardView
            val backgroundColor: Int

            if (company == null) {
                // Falls back to the bundled string when settings, common or textPrivateSystem is
                // null. The null case styles the text for up to four lines at 20sp in black on the
                // accent-colored card, with no image.
                text = App.accessor.settings?.common?.textPrivateSystem ?: context.getString(R.string.text_private_sys)
                this@SystemMessageView.findViewById<SimpleDraweeView>(ViewIds.n3).visibility = View.GONE
                findViewById<TextView>(ViewIds.o3).maxLines = 4
                findViewById<TextView>(ViewIds.o3).setTextSize(TypedValue.COMPLEX_UNIT_SP,20f,)
                findViewById<TextView>(ViewIds.o3).setTextColor(Color.BLACK)

                cardView = this@SystemMessageView.findViewById<CardView>(R.id.systemCard)
                backgroundColor = context.resources.getColor(R.color.colorAccent)
            } else {
                text = company.name
                // systemImage must be non-null here, and an empty value skips loading.
                if (company.systemImage!!.isNotEmpty()) {
                    this@SystemMessageView.findViewById<SimpleDraweeView>(ViewIds.n3).setImageURI(Uri.parse(company.systemImage))
                }
                this@SystemMessageView.findViewById<SimpleDraweeView>(ViewIds.n3).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.o3).maxLines = 1
                findViewById<TextView>(ViewIds.o3).setTextSize(TypedValue.COMPLEX_UNIT_SP,16f,)
                findViewById<TextView>(ViewIds.o3).setTextColor(context.resources.getColor(R.color.colorBlack))
                cardView = this@SystemMessageView.findViewById<CardView>(R.id.systemCard)
                backgroundColor = Color.WHITE
            }
            cardView.setCardBackgroundColor(backgroundColor)
        }
        setOnClickListener { view -> onItemClicked(company, view) }
    }

    private fun onItemClicked(company: Company?, view: View) {
        if (listener != null) {
            listener!!.onItemClick(company)
        }
    }
}
