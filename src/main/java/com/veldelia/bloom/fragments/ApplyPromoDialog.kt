/*
 * The caller sets the mode, the promotions and the listener before the dialog shows. onViewCreated
 * reads those fields once to build the view, so later setter calls do not change a view already
 * built. Every label comes from the server-provided promotion strings. The listener is optional:
 * with none set, a submitted code or a picked promotion simply closes the dialog.
 */
package com.veldelia.bloom.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import promotion.Promotion
import ui.ViewIds

/**
 * Asks for a promo code. In manual entry the rider types the code, which goes to the listener's
 * onPromoCodeSubmitted; the caller applies it. As a picker it lists the promotions it was given,
 * and the one chosen goes to onPromotionSelected.
 */
class ApplyPromoDialog : DialogFragment() {

    interface Listener {
        fun onPromotionSelected(promotion: Promotion)
        fun onPromoCodeSubmitted(promocode: String)
    }

    /**
     * Defaults to false, which hides the input and submit button and leaves only the promotion
     * list.
     */
    private var manualEntry = false
    private var listener: Listener? = null
    private var promotionList: List<Promotion> = emptyList()

    fun setManualEntry(manualEntry: Boolean) {
        this.manualEntry = manualEntry
    }

    fun setPromotions(promotions: List<Promotion>?) {
        // A null list becomes empty, which gives a picker with no rows.
        promotionList = promotions.orEmpty()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_apply_promo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val promotions = App.accessor.settings?.appPromotions!!
        view.findViewById<TextView>(ViewIds.promoTitleText).text = promotions.haveAPromocode
        val codeInput = view.findViewById<EditText>(ViewIds.promoCodeInput)
        val submitButton = view.findViewById<AppCompatButton>(ViewIds.btnSubmit)
        codeInput.hint = promotions.enterPromocode
        submitButton.text = promotions.applyPromocode
        view.findViewById<TextView>(ViewIds.tvCancel).text = App.accessor.settings?.common!!.strCancel

        // Only manual entry takes a typed code.
        codeInput.visibility = if (manualEntry) View.VISIBLE else View.GONE
        submitButton.visibility = if (manualEntry) View.VISIBLE else View.GONE
        submitButton.setOnClickListener { submitPromoCode() }
        // Returning false reports the action as not consumed, so the editor's default handling
        // still runs after a Done submit.
        codeInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) submitPromoCode()
            false
        }
        view.findViewById<TextView>(ViewIds.tvCancel).setOnClickListener { dismiss() }
        view.findViewById<ListView>(ViewIds.promotionsPicker).apply {
            // Rows show promotion names in list order, so a clicked position indexes straight back
            // into promotionList.
            adapter = ArrayAdapter(requireContext(), R.layout.list_item_default, promotionList.map { it.name })
            setOnItemClickListener { _, _, position, _ ->
                listener?.onPromotionSelected(promotionList[position])
                dismiss()
            }
        }
    }

    private fun submitPromoCode() {
        // The code is read from the field when submitted and trimmed, so " ABC " is sent as "ABC".
        // An entry of only spaces counts as empty and shows the error toast.
        val promocode = requireView().findViewById<EditText>(ViewIds.promoCodeInput).text.toString().trim()
        if (promocode.isEmpty()) {
            Toast.makeText(activity, App.accessor.settings?.appPromotions!!.enterPromocodeError, Toast.LENGTH_SHORT).show()
            return
        }
        listener?.onPromoCodeSubmitted(promocode)
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // The layout draws its own background.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
