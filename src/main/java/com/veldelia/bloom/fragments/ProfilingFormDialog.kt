/*
 * Shows a bottom sheet that renders the Form a caller puts in profilingForm before showing it.
 * FormViewBuilder builds the field views into layout_form_fields, checks them on submit and
 * collects their values into a JsonObject for submitListener. The sheet is forced open with a peek
 * height of 0 and cannot be hidden, and CollapseDismissCallback closes it once it collapses. show
 * and dismiss print and swallow any exception from the base class.
 */
package com.veldelia.bloom.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.JsonObject
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import formdata.Form
import app.forms.FormViewBuilder
import ui.ViewIds

class ProfilingFormDialog : BottomSheetDialogFragment() {
    /**
     * Must be set before the view is created; setupViews checks it once at that point and, if it
     * is null, shows a toast and dismisses.
     */
    var profilingForm: Form? = null
    var submitListener: FormSubmitListener? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = CollapseDismissCallback()

    /**
     * Any exception from the base dismiss is printed and swallowed, so callers are never told it
     * failed.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same wrapping as dismiss; a caller cannot tell whether the sheet was actually added.
     */
    override fun show(fragmentManager: FragmentManager, tag: String?) {
        try {
            super.show(fragmentManager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_profiling_form, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Configure the sheet's behavior once the view is attached to its container
        view.post {
            val parent = view.parent as View
            bottomSheetBehavior = BottomSheetBehavior.from(parent)
            bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)
            // With peek 0 and hideable false, the only lower resting state is collapsed at zero
            // height, and the callback turns that into a dismiss, so dragging down closes the
            // sheet.
            bottomSheetBehavior?.setPeekHeight(0)
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            bottomSheetBehavior?.setHideable(false)
        }
        setupViews()
    }

    private fun setupViews() {
        // The toast throws if App.settings or its internetError is null.
        if (profilingForm == null) {
            Toast.makeText(
                requireContext(),
                App.settings?.internetError!!.somethingWentWrong,
                Toast.LENGTH_LONG
            ).show()
            dismissAllowingStateLoss()
            return
        }
        val btnSubmit =
            requireView().findViewById<AppCompatButton>(ViewIds.submit_button)
        btnSubmit.text =
            App.settings?.common!!.textSubmit

        bindFormData()

        requireView().findViewById<ImageView>(ViewIds.close_button)
            .setOnClickListener { view: View? -> dismiss() }

        btnSubmit.setOnClickListener { _: View? ->
            val container =
                requireView().findViewById<LinearLayout>(ViewIds.layout_form_fields)
            // When validation fails, the sheet stays open and nothing is sent.
            if (FormViewBuilder.validate(container)) {
                // With no listener, values are not collected, but the sheet still closes. A null
                // result is replaced by a new JsonObject(), so onSubmit never gets null.
                submitListener?.onSubmit(
                    FormViewBuilder.collectValues(
                        requireView().findViewById(ViewIds.layout_form_fields),
                        profilingForm!!
                    )
                        ?: JsonObject()
                )
                dismissAllowingStateLoss()
            }
        }
    }

    private fun bindFormData() {
        requireView().findViewById<TextView>(ViewIds.form_title).text =
            profilingForm?.title

        val desc = profilingForm?.description
        val descTv = requireView().findViewById<TextView>(ViewIds.form_description)
        // True for both null and empty, so the description is hidden in both cases: null gives
        // null != false, which is true; "" gives true != false, which is also true.
        if (desc?.isEmpty() != false) {
            descTv.visibility = View.GONE
        } else {
            descTv.text = profilingForm?.description
            descTv.visibility = View.VISIBLE
        }
        // Builds the field views into the container using the primary and accent colors and a size
        // of 14f; the !! is safe because setupViews already returned on a null form.
        FormViewBuilder
            .populate(
                requireContext(),
                requireView()
                .findViewById(ViewIds.layout_form_fields), profilingForm!!,
                resources.getColor(R.color.colorPrimary),
                resources.getColor(R.color.colorAccent),
                14f
            )
    }

    /**
     * Registered on the behavior in onViewCreated; it reacts only to STATE_COLLAPSED and ignores
     * slide offsets.
     */
    private inner class CollapseDismissCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    interface FormSubmitListener {
        fun onSubmit(values: JsonObject)
    }
}
