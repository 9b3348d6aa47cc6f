/*
 * Draws one row of the multi-rental list, either a bike row or the add-ride footer, and reports
 * user actions through a Listener. inflateLayout must run first to place the row's layout inside
 * this view, because bindBike looks up its child views by id and would find none otherwise.
 * bindBike then fills the bike row (type, name, rental state, rider name) or the footer text and
 * attaches click handlers. Editing the rider name opens a separate dialog. Its input is validated
 * before the row label is updated and the listener is told.
 */
package app.plan

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import app.device.LockDevice
import app.util.CardBrandNames
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import ui.ViewIds

/*
 * Custom view for individual bike item in the multi-bike rental list.
 */
class RentalBikeView(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Callbacks raised by this row; the view itself changes no bike list or bike data.
     */
    interface Listener {
        fun onFooterClick()
        fun onCodeValidated(bike: LockDevice, code: String?)
        fun onCodeEdited(bike: LockDevice, code: String?)
        fun onBikeRemoved(bike: LockDevice)
    }

    var listener: Listener? = null


    /**
     * Sends whatever the rider-name label currently shows: the validated name, the stored name or
     * the "User N" placeholder, so a placeholder can reach onCodeEdited.
     */
    private fun onManualSubmit(bike: LockDevice, v: View) {

        // rider name
        val name = findViewById<AppCompatTextView>(ViewIds.txtRiderName).text.toString()


        listener?.onCodeEdited(bike, name)
    }

    /**
     * Builds a new dialog on each call, reusing the manual-entry layout with plain text input; its
     * labels come from the app settings, whose !! throws if they are not loaded.
     */
    private fun showManualEntryDialog(bike: LockDevice, position: Int, v: View) {
        val qrCodeDialog = Dialog(context)
        qrCodeDialog.setContentView(R.layout.dialog_qr_manual)

        val dialogTitle = qrCodeDialog.findViewById<TextView>(R.id.textView)
        val editTextCode = qrCodeDialog.findViewById<TextView>(R.id.txt_qr)
        editTextCode.inputType = InputType.TYPE_CLASS_TEXT
        editTextCode.hint = App.settings?.multiRental!!.enterRiderName

        dialogTitle.text = App.settings?.multiRental!!.enterRiderName

        val buttonOk = qrCodeDialog.findViewById<Button>(R.id.buttonSubmit)
        val buttonCancel = qrCodeDialog.findViewById<Button>(R.id.buttonCancel)

        buttonOk.text = App.settings?.common!!.textSubmit
        buttonCancel.text = App.settings?.common!!.strCancel

        val riderName = bike.riderName

         // Only a non-empty stored rider name is prefilled; otherwise the field starts empty and
         // shows its hint.
         if (riderName?.isNotEmpty() == true) {
            editTextCode.text = bike.riderName
        } else {
            val queueSize = position+1
            "User ${queueSize}"
        }

        buttonOk.setOnClickListener { v1 -> validateAndSubmit(editTextCode, bike, qrCodeDialog, v1) }
        buttonCancel.setOnClickListener { view -> dismissDialog(qrCodeDialog, view) }
        qrCodeDialog.show()
    }

    private fun validateAndSubmit(
        editTextCode: TextView, bike: LockDevice, dialog: Dialog, v: View
    ) {
        // The input is trimmed before the check, so "  Al " becomes "Al" (length 2) and is
        // rejected, while "Ann" passes.
        val inputText = editTextCode.text.toString().trim()

        // Validate: cannot be empty OR length <= 2
        if (inputText.isEmpty() || inputText.length <= 2) {
            // Returning here leaves the dialog open so the user can correct the name.
            editTextCode.error = App.settings?.multiRental!!.riderNameError
            return
        }

        editTextCode.error = null

        // Show the entered rider name
        val riderNameTextView = findViewById<AppCompatTextView>(ViewIds.txtRiderName)
        // Only the row label changes here; the bike object is not updated, so storing the name is
        // left to the listener.
        riderNameTextView.text = inputText

        // Notify listener
        listener?.onCodeValidated(bike, inputText)

        dialog.dismiss()
    }

    private fun dismissDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }


    private fun onDeleteClicked(bike: LockDevice, v: View) {
        listener?.onBikeRemoved(bike)
    }

    private fun onSummaryClicked(v: View) {
        listener?.onFooterClick()
    }

    /**
     * A null bike binds the footer; the layout inflated by inflateLayout must match, since each
     * branch looks up ids from its own layout.
     */
    fun bindBike(bike: LockDevice?, position: Int) {
        if (bike != null) {
            val typeTextView = findViewById<AppCompatTextView>(ViewIds.txtAssetType)
            // Any asset type containing "e-scooter" is replaced by the configured e-scooter label
            // before the brand lookup; a null assetType throws.
            typeTextView.text = CardBrandNames
                .brandFor(if (bike.assetType!!.contains("e-scooter")) App.settings?.escooter!!.escooter else bike.assetType!!)

            val nameTextView = findViewById<AppCompatTextView>(ViewIds.txtBikeName)
            nameTextView.text = bike.name

            val startTextView = findViewById<TextView>(ViewIds.btnStart)
            startTextView.text = App.settings?.multiRental!!.start

            // Enabled bikes show the rental-started label and hide the reserved block; other bikes
            // show the reserved block instead.
            if (bike.enabled) {
                val enabledTextView = findViewById<TextView>(ViewIds.txtRentalStarted)
                enabledTextView.text = App.settings?.multiRental!!.rentalStarted

                val reservedBikeRL = findViewById<RelativeLayout>(ViewIds.layoutReservedBike)
                reservedBikeRL.visibility = View.GONE

                val rentalStartedTextView = findViewById<TextView>(ViewIds.txtRentalStarted)
                rentalStartedTextView.visibility = View.VISIBLE
            } else {
                val reservedBikeRL = findViewById<RelativeLayout>(ViewIds.layoutReservedBike)
                reservedBikeRL.visibility = View.VISIBLE

                val rentalStartedTextView = findViewById<TextView>(ViewIds.txtRentalStarted)
                rentalStartedTextView.visibility = View.GONE
            }
            val riderNameTextView = findViewById<AppCompatTextView>(ViewIds.txtRiderName)

            var riderName: String? = bike.riderName

            // An empty or null name falls back to a 1-based placeholder: position 0 shows "User 1"
            // and position 2 shows "User 3".
            if (riderName?.isNotEmpty() == true) {
                riderNameTextView.text = bike.riderName
            } else {
                val queueSize = position+1
                riderNameTextView.text = "User ${queueSize}"
            }

            // The OR adds the underline while keeping the paint flags already set.
            riderNameTextView.paintFlags = riderNameTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            startTextView.setOnClickListener { view -> onManualSubmit(bike, view) }
            findViewById<ImageView>(ViewIds.imgEditRider).setOnClickListener { view -> showManualEntryDialog(bike, position, view) }
            findViewById<ImageView>(ViewIds.imgRemoveBike).setOnClickListener { view -> onDeleteClicked(bike, view) }
        } else {
            //Footer
            val addRideTextView = findViewById<TextView>(ViewIds.txtAddRide)
            // The footer at position 0 uses the add-ride text; at any other position it uses the
            // add-more text.
            addRideTextView.text =
                if (position == 0) App.settings?.multiRental!!.addRide else App.settings?.multiRental!!.addMore

            val footerView = findViewById<RelativeLayout>(ViewIds.layoutAddRide)
            footerView.setOnClickListener { view -> onSummaryClicked(view) }
        }
    }

    /**
     * Attaches the chosen layout as children of this view and clears the view's own background;
     * each call adds another copy, so it is meant to run once per view.
     */
    fun inflateLayout(rentalItemViewType: Int) {
        var layoutResource = -1

        // 1: reserved bike row, 2: footer; other types inflate nothing
        when (rentalItemViewType) {
            1 -> {
                layoutResource = R.layout.list_item_multi_rental_reserved_bike
            }

            2 -> {
                layoutResource = R.layout.multirental_view_footer
            }

            else -> return
        }

        View.inflate(context, layoutResource, this)
        this.background = null
    }

}
