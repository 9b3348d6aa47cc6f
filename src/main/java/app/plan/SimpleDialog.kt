/*
 * Wraps an AlertDialog around the dialog_default_alert layout and configures it through chained
 * calls that each return the same instance, ending with show. The constructor inflates the layout,
 * hides both buttons and makes the close icon dismiss the dialog. setPositiveButton,
 * setNegativeButton and setItems reveal parts of the layout, and every button, close or item
 * callback runs before the dialog is dismissed. Child lookups use safe calls, so when the layout
 * lacks an id that step is simply skipped.
 */
package app.plan

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.veldelia.yosemite.R

class SimpleDialog(private val context: Context) {

    /**
     * Inflated once in init with no parent; every setter edits this view, so changes made after
     * show still appear in the open dialog.
     */
    private val view: View
    private val dialog: AlertDialog

    init {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_default_alert, null)
        // Both buttons start hidden and appear only once their setter is called.
        view.findViewById<TextView>(R.id.txt_positive)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.txt_negative)?.visibility = View.GONE
        // Default close behaviour; setCloseAction replaces this listener.
        view.findViewById<ImageView>(R.id.img_close)?.setOnClickListener { dismissFromView(it) }
        dialog = AlertDialog.Builder(context).setView(view).create()
    }

    private fun dismissFromView(view: View) {
        dismiss()
    }

    /**
     * Close, negative and positive actions all follow this order: the callback runs first and the
     * dialog closes afterwards, so the callback still sees it open.
     */
    private fun runAndDismiss(onClick: () -> Unit, view: View) {
        onClick()
        dismiss()
    }

    private fun runNegativeAndDismiss(onClick: () -> Unit, view: View) {
        onClick()
        dismiss()
    }

    private fun runPositiveAndDismiss(onClick: () -> Unit, view: View) {
        onClick()
        dismiss()
    }

    /**
     * Exceptions from AlertDialog.dismiss are caught and ignored, so no failure from it reaches
     * the caller.
     */
    fun dismiss() {
        try {
            dialog.dismiss()
        } catch (ignored: Exception) {
        }
    }

    fun isShowing(): Boolean {
        return dialog.isShowing
    }

    /**
     * Replaces the default close listener: the callback runs, then the dialog is dismissed.
     */
    fun setCloseAction(onClick: () -> Unit): SimpleDialog {
        view.findViewById<ImageView>(R.id.img_close)?.setOnClickListener {
            runAndDismiss(
                    onClick, it
            )
        }
        return this
    }

    /**
     * One flag controls both cancelling with the back key and cancelling by a touch outside the
     * dialog.
     */
    fun setCancelable(b: Boolean): SimpleDialog {
        dialog.setCancelable(b)
        dialog.setCanceledOnTouchOutside(b)
        return this
    }

    /**
     * Shows the list in place of the message; a tap passes this dialog and the tapped position to
     * the listener, then dismisses the dialog.
     */
    fun setItems(list: Array<CharSequence>, listener: OnDialogItemClickListener): SimpleDialog {
        val listView = view.findViewById<ListView>(R.id.listMode)
        listView?.adapter = ArrayAdapter<CharSequence>(context, R.layout.list_item_default, list)
        listView?.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.txt_message)?.visibility = View.GONE
        listView?.setOnItemClickListener { _, _, i, _ ->
            listener.onItemClick(this, i)
            dismiss()
        }
        return this
    }

    /**
     * A transparent window background lets the layout's own shape show instead of the default
     * dialog frame. Any exception from showing is caught and ignored, and the instance is returned
     * either way.
     */
    fun show(): SimpleDialog {
        try {
            dialog.window?.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
            dialog.show()
        } catch (ignored: Exception) {
        }
        return this
    }

    fun setMessage(message: String): SimpleDialog {
        view.findViewById<TextView>(R.id.txt_message)?.text = message
        return this
    }

    /**
     * onClick defaults to doing nothing, so by default the button only dismisses the dialog.
     */
    fun setNegativeButton(
            text: String,
            onClick: () -> Unit = {}
    ): SimpleDialog {
        view.findViewById<TextView>(R.id.txt_negative)?.apply {
            this.text = text
            visibility = View.VISIBLE
            setOnClickListener { runNegativeAndDismiss(onClick, it) }
        }
        return this
    }

    fun setPositiveButton(
            text: String, onClick: () -> Unit = {}
    ): SimpleDialog {
        view.findViewById<TextView>(R.id.txt_positive)?.apply {
            this.text = text
            visibility = View.VISIBLE
            setOnClickListener { runPositiveAndDismiss(onClick, it) }
        }
        return this
    }

    fun setTitle(title: String): SimpleDialog {
        view.findViewById<TextView>(R.id.txt_title)?.text = title
        return this
    }

    /**
     * Named companion; create matches the constructor, and createWithMessage also sets the message
     * text.
     */
    companion object DialogFactory {
        fun create(context: Context): SimpleDialog {
            return SimpleDialog(context)
        }

        fun createWithMessage(
                context: Context,
                message: String
        ): SimpleDialog {
            return SimpleDialog(context).setMessage(message)
        }
    }
}
