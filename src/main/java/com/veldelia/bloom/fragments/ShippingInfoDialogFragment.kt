/*
 * Shows a full-screen dialog with a transparent window that collects an address through the Stripe
 * ShippingInfoWidget, with the phone field hidden. Button and title labels come from
 * App.accessor.settings sections, which must be non-null. On submit, the widget validates its
 * fields. Valid input dismisses the dialog and passes the ShippingInformation to the callback set
 * through setOnConfirm, and invalid input shows a toast and keeps the dialog open. The inflated
 * view is cached in rootView until onDestroyView clears it.
 */
package com.veldelia.bloom.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import com.stripe.android.model.ShippingInformation
import com.stripe.android.view.ShippingInfoWidget
import com.stripe.android.view.ShippingInfoWidget.CustomizableShippingField
import ui.ViewIds

class ShippingInfoDialogFragment : DialogFragment() {
    // inflated once and reused on later view creations
    private var rootView: View? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Any exception from the superclass call is caught and printed to standard output instead
        // of being rethrown.
        try {
            super.onActivityCreated(savedInstanceState)
        } catch (e: Exception) {

            print("errror in doalod $e")
            e.getStackTrace()
        }
    }


    companion object {

        /**
         * Returns a new instance with no arguments; the caller then sets the callback with
         * setOnConfirm.
         */
        fun createInstance(): ShippingInfoDialogFragment {
            return ShippingInfoDialogFragment()
        }
    }

    /**
     * Starts as a no-op, so submitting without calling setOnConfirm only dismisses the dialog.
     */
    private var onConfirm: (ShippingInformation) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The view is inflated again after onDestroyView drops it. If no activity is attached,
        // this returns null and no view is created.
        if (rootView == null) {
            rootView = activity?.layoutInflater?.inflate(R.layout.testview, container, false)
        }


        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache makes the next onCreateView inflate a fresh view instead of returning
        // the detached one.
        rootView = null
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // window!! throws if the dialog has no window; the layout fills the screen and alpha 0
            // makes the background transparent.
            dialog?.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.argb(0, 0, 0, 0)))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // hide the phone number field
        val hiddenFields = ArrayList<CustomizableShippingField>()
        // Phone is the only field in the list passed to the widget, so every other address field
        // stays visible.
        hiddenFields.add(CustomizableShippingField.Phone)
        view.findViewById<ShippingInfoWidget>(ViewIds.shippingInfoWidget).apply {
            this.setHiddenFields(hiddenFields)
        }

        // requireView works here because the fragment's view already exists by the time
        // onViewCreated runs.
        populateLabels()
        view.findViewById<AppCompatButton>(ViewIds.cancelButton)
                .setOnClickListener(this::onCancelClicked)
        view.findViewById<AppCompatButton>(ViewIds.submitButton)
                .setOnClickListener(this::onSubmitClicked)
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onSubmitClicked(view: View) {
        val shippingInfo = requireView().findViewById<ShippingInfoWidget>(
                ViewIds.shippingInfoWidget)
        // The dialog is dismissed before the callback runs; shippingInformation!! throws if the
        // widget returns null.
        if (shippingInfo.validateAllFields()) {
            dismiss()
            onConfirm.invoke(shippingInfo.shippingInformation!!)
        } else {
            Toast.makeText(context, App.accessor.settings?.paymentsAndPlans!!.provideValidCardDetails,
                    Toast.LENGTH_LONG).show()
        }
    }

    private fun populateLabels() {
        requireView().findViewById<TextView>(ViewIds.titleText).apply {
            this.text = App.accessor.settings?.extra!!.billAddress
        }
        requireView().findViewById<AppCompatButton>(ViewIds.cancelButton).apply {
            this.text = App.accessor.settings?.common!!.strCancel
        }
        requireView().findViewById<AppCompatButton>(ViewIds.submitButton).apply {
            this.text = App.accessor.settings?.common!!.textSubmit
        }
    }

    /**
     * Replaces any earlier listener, because only one callback is held.
     */
    fun setOnConfirm(listener: (ShippingInformation) -> Unit) {
        onConfirm = listener
    }
}
