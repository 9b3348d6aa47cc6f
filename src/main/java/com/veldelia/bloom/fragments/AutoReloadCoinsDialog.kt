/*
 * Shows a bottom sheet where the user picks one of three preset amounts, or types one, and hands a
 * positive amount to the listener. onViewCreated hides the typed-amount field, expands the sheet
 * once it is laid out, then setupViews fills the texts from App settings and prefs and wires every
 * control. On confirm a non-empty typed amount wins over the checked preset; the chosen text must
 * parse to a number above zero, or an error toast is shown. The close icon calls onDismiss, while
 * confirming or collapsing the sheet closes it without that call.
 */
package com.veldelia.bloom.fragments

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import ui.ViewIds

class AutoReloadCoinsDialog : BottomSheetDialogFragment() {

    /**
     * setupViews reads this once into tvAvailable, so it has to be set before the view is created;
     * later changes are not shown.
     */
    var avaliableText: String? = ""
    interface SelectionListener {
        fun onAmountSelected(amount: String)
        fun onDismiss()
    }

    /**
     * When null, a valid confirm still closes the sheet, but the amount goes nowhere.
     */
    var listener: SelectionListener? = null
    /**
     * Stays null until the runnable posted in onViewCreated has run.
     */
    private var sheetBehavior: BottomSheetBehavior<View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_autoreload_coins, container, false)
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after layout, once the view's parent is the sheet container that
        // BottomSheetBehavior is read from. Peek height 0 together with sheetCallback means that
        // dragging the sheet down to collapsed dismisses the dialog.
        view.post {
            val bottomSheet = view.parent as View
            sheetBehavior = BottomSheetBehavior.from(bottomSheet)
            sheetBehavior?.addBottomSheetCallback(sheetCallback)
            sheetBehavior?.setPeekHeight(0)
            sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        // With the field hidden, confirm in practice reads the preset selection, though the
        // typed-amount path stays wired.
        requireView().findViewById<EditText>(ViewIds.etAmount).visibility = View.GONE
        setupViews()
    }
    /**
     * An exception from showing is printed and dropped, so a failed show leaves no dialog rather
     * than a crash.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    override fun dismiss() {
        try {
            super.dismiss()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun setupViews() {
        val app = App.accessor
        // The !! assertions throw if the settings or wallet texts have not been loaded.
        requireView().findViewById<EditText>(ViewIds.etAmount).hint = app.settings?.appWallet!!.enterCoinHintText
        requireView().findViewById<TextView>(ViewIds.tvAmountHint).setText(app.settings?.appWallet!!.enterCoinHintText)
        requireView().findViewById<TextView>(ViewIds.tvHeading).setText(
                app.settings?.appWallet!!.addCoinHeading
            )
        requireView().findViewById<TextView>(ViewIds.tvAvailable).setText(avaliableText)
        val confirmTextButton = requireView().findViewById<AppCompatButton>(ViewIds.btnConfirm)
        confirmTextButton.text = app.settings?.common!!.confirmButtonText
        // The preset labels come from stored prefs, and their text is also the value that confirm
        // sends.
        requireView().findViewById<RadioButton>(ViewIds.rbValue1).text = app.prefs!!.autoReloadValue1
        requireView().findViewById<RadioButton>(ViewIds.rbValue2).text = app.prefs!!.autoReloadValue2
        requireView().findViewById<RadioButton>(ViewIds.rbValue3).text = app.prefs!!.autoReloadValue3
        // Choosing a preset value clears the typed amount
        requireView().findViewById<RadioGroup>(ViewIds.rgValues).setOnCheckedChangeListener { _, checkedId ->
            if (!(requireView().findViewById<RadioGroup>(ViewIds.rgValues)?.checkedRadioButtonId== -1)) {
                requireView().findViewById<EditText>(ViewIds.etAmount).setText("")
            }
        }
        requireView().findViewById<EditText>(ViewIds.etAmount).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Pressing done while a preset is checked drops the preset, so the typed amount
                // takes over. Returning false below leaves the action to the default keyboard
                // handling.
                if(requireView().findViewById<RadioGroup>(ViewIds.rgValues).checkedRadioButtonId != -1){
                    val amount = requireView().findViewById<EditText>(ViewIds.etAmount).text
                    requireView().findViewById<RadioGroup>(ViewIds.rgValues).clearCheck()
                    // Clearing the selection empties the field, so the typed amount is put back afterwards
                    Handler().postDelayed({
                        requireView().findViewById<EditText>(ViewIds.etAmount).setText(amount)
                        requireView().findViewById<EditText>(ViewIds.etAmount).setSelection(requireView().findViewById<EditText>(ViewIds.etAmount).text.length)
                    },100)
                }

            }
            false
        }

        confirmTextButton.setOnClickListener {
            // Error toast if both the trimmed typed text and the preset selection are empty.
            if (requireView().findViewById<EditText>(ViewIds.etAmount).text.toString().trim().isNotEmpty() || requireView().findViewById<RadioGroup>(ViewIds.rgValues).checkedRadioButtonId != -1) {
                var amount = ""
                if (requireView().findViewById<EditText>(ViewIds.etAmount).text.toString().trim().isEmpty()) {
                    val selectedRadioButton = requireView().findViewById<RadioGroup>(ViewIds.rgValues)?.findViewById<RadioButton>(requireView().findViewById<RadioGroup>(ViewIds.rgValues)?.checkedRadioButtonId!!)
                    // Dots are stripped from the label, e.g. "1.000" becomes "1000". If no button
                    // is found, "0" is used, which then fails the zero check below.
                    amount = selectedRadioButton?.text?.toString()?.replace(".","") ?: "0"
                } else {
                    amount = requireView().findViewById<EditText>(ViewIds.etAmount).text.toString().trim()
                }
                try {
                    if (amount.toDouble() > 0.0) {
                        listener?.onAmountSelected(amount)
                        dismissAllowingStateLoss()
                    } else {
                        Toast.makeText(
                            context,
                            App.accessor?.settings?.appWallet!!.addCoinError,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                    Toast.makeText(
                        context,
                        App.accessor?.settings?.appWallet!!.addCoinError,
                        Toast.LENGTH_LONG
                    ).show()
                }

            } else {
                Toast.makeText(
                    context,
                    App.accessor?.settings?.appWallet!!.addCoinError,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // Only this path calls listener.onDismiss.
        requireView().findViewById<ImageView>(ViewIds.ivClose).setOnClickListener {
            listener?.onDismiss()
            dismissAllowingStateLoss()
        }
    }
    /**
     * Collapsing is the only state that reacts. Because peek height is 0, collapsed means the
     * sheet has been dragged fully down.
     */
    private val sheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                this@AutoReloadCoinsDialog.dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }
}
