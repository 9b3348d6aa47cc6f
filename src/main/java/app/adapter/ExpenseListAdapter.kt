/*
 * Shows a fixed list of wallet transactions in a RecyclerView, with one code-built
 * WalletTransactionView per row. onCreateViewHolder creates the view, and the holder casts it
 * back, so each holder's itemView is that type. onBindViewHolder passes the row's transaction and
 * its position to the view.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.plan.WalletTransactionView
import app.wallet.model.WalletTransaction

class ExpenseListAdapter(private val context: Context, private val items: List<WalletTransaction>) :
    RecyclerView.Adapter<ExpenseListAdapter.ExpenseViewHolder>() {

    inner class ExpenseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val walletView: WalletTransactionView = itemView as WalletTransactionView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpenseViewHolder {

        val walletView = WalletTransactionView(context)
        // Starts from the parent's layout params, then forces full width and content height so
        // each row spans the list.
        walletView.layoutParams = RecyclerView.LayoutParams(parent.layoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return ExpenseViewHolder(walletView)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ExpenseViewHolder, position: Int) {

        val data = items[position]
        holder.walletView.bind(data, position)
    }
}
