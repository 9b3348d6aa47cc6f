/*
 * A bottom-sheet dialog lets the user pick a coin amount from a radio group or type one. It shows
 * a dollar quote for that amount, fetched from the wallet API, and hands the amount to a listener
 * on confirm. The caller supplies the listener and the selected-amount text through the setters
 * before the view is created. setupViews wires every view. The sheet behaviour is attached a frame
 * later, once the view sits inside its container. Checking a radio empties the typed field, and
 * pressing Done in the field clears the radio, so one source of the amount is active at a time.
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
import app.api.ApiResponse
import app.api.WalletApi
import app.wallet.model.WalletAddCoinRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ui.ViewIds

class AddCoinsDialogFragment : BottomSheetDialogFragment() {

    /**
     * Stays null until setupBottomSheet runs in the posted task after onViewCreated.
     */
    private var sheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Only state changes act, and only the collapsed state. Slide progress is ignored.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // Collapsing the sheet closes the dialog
                BottomSheetBehavior.STATE_COLLAPSED -> dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }
    /**
     * Receives the confirmed amount. If it is null, confirming still dismisses the dialog but
     * reports nothing.
     */
    private var listener: AmountListener? = null
    /**
     * Read once in setupViews, so a value set after the view exists is not shown until the view is
     * recreated.
     */
    private var amountText: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_add_coins, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The task is posted so the view already has the parent that setupBottomSheet takes the
        // behaviour from.
        view.post {
            setupBottomSheet(view)
        }
        setupViews()
    }

    private fun setupViews() {
        requireView().findViewById<EditText>(ViewIds.amountEdit).apply {
            // The !! throws if settings or appWallet is null, here and at each later use.
            hint = App.accessor.settings?.appWallet!!.enterCoinHintText
        }
        requireView().findViewById<TextView>(ViewIds.dollarAmountText).apply {
            // The quote line starts with the hint text until fetchQuote replaces it.
            text = App.accessor.settings?.appWallet!!.enterCoinHintText
        }
        requireView().findViewById<TextView>(ViewIds.headingText).apply {
            text = App.accessor.settings?.appWallet!!.addCoinHeading
        }
        requireView().findViewById<TextView>(ViewIds.selectedAmountText).apply {
            text = amountText
        }
        requireView().findViewById<RadioGroup>(ViewIds.amountGroup).apply {
            setOnCheckedChangeListener { radioGroup, checkedId ->
                onRadioChecked(radioGroup, checkedId)
            }
        }

        requireView().findViewById<EditText>(ViewIds.amountEdit).apply {
            // Returning false below lets the keyboard's own Done handling still run after this
            // listener.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val amountGroup = requireView().findViewById<RadioGroup>(ViewIds.amountGroup)
                    if (amountGroup.checkedRadioButtonId != -1) {
                        // Holds the typed text before clearCheck, so it can be written back in the
                        // delayed task.
                        val editable = text
                        amountGroup.clearCheck()
                        // Clearing the radio selection empties the field, so the typed amount is restored afterwards
                        Handler().postDelayed({
                            setText(editable)
                            setSelection(text.length)
                            if (text.toString().trim().isNotEmpty()) {
                                fetchQuote(text.toString().trim())
                            } else {
                                requireView().findViewById<TextView>(ViewIds.dollarAmountText).text =
                                    ""
                            }
                        }, 100L)
                    }
                    // This runs even when a radio was checked, so a typed "5" is quoted now and
                    // again after 100 ms.
                    if (text.toString().trim().isNotEmpty()) {
                        fetchQuote(text.toString().trim())
                    } else {
                        requireView().findViewById<TextView>(ViewIds.dollarAmountText).text = ""
                    }
                }
                false
            }
        }

        requireView().findViewById<AppCompatButton>(ViewIds.confirmButton).setOnClickListener {
            onConfirmClicked(it)
        }

        requireView().findViewById<ImageView>(ViewIds.closeButton).setOnClickListener {
            onCloseClicked(it)
        }

        // A radio already checked when the view is set up, for example from restored state, gets
        // its quote at once.
        requireView().findViewById<RadioGroup>(ViewIds.amountGroup).apply {
            if (this.checkedRadioButtonId != -1) {
                val button = findViewById<RadioButton>(
                    this.checkedRadioButtonId
                )
                // If the button is not found, this yields the string "null", which fetchQuote
                // rejects by clearing the quote.
                val amount = button?.text.toString()
                fetchQuote(amount)
            }
        }
    }

    private fun onRadioChecked(group: RadioGroup, checkedId: Int) {
        // clearCheck also calls this with no selection, and this guard turns that call into a
        // no-op.
        if (group.checkedRadioButtonId != -1) {
            requireView().findViewById<EditText>(ViewIds.amountEdit).setText("")
            val button = group.findViewById<RadioButton>(
                group.checkedRadioButtonId
            )
            // The radio's label is the amount itself, so a label such as "100" is quoted as 100.0.
            val amount = button?.text.toString()
            fetchQuote(amount)
        }
    }

    private fun onConfirmClicked(view: View) {

        val amountEditText = requireView().findViewById<EditText>(ViewIds.amountEdit)
        val amountGroup = requireView().findViewById<RadioGroup>(ViewIds.amountGroup)
        val amountEditLength = amountEditText.text.toString().trim().length
        // An empty field with no radio checked is rejected before any parsing.
        if (amountEditLength <= 0 && amountGroup.checkedRadioButtonId == -1) {
            Toast.makeText(context, App.accessor.settings?.appWallet!!.addCoinError,
                Toast.LENGTH_LONG).show()
            return
        }
        // A typed amount wins over a checked radio: field "25" with radio "100" gives "25".
        val amount = if (amountEditText.text.toString().trim().isEmpty()) {
            val radioButton = amountGroup.findViewById<RadioButton>(
                amountGroup.checkedRadioButtonId
            )
            // The "0" fallback is then refused by the greater-than-zero check.
            radioButton?.text?.toString() ?: "0"
        } else {
            amountEditText.text.toString().trim()
        }

        try {
            if (amount.toDouble() > 0) {
                // The listener gets the trimmed text as entered, not the parsed number.
                listener?.onAmountSelected(amount)
                dismissAllowingStateLoss()
            } else {
                Toast.makeText(context, App.accessor.settings?.appWallet!!.addCoinError,
                    Toast.LENGTH_LONG).show()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Toast.makeText(context, App.accessor.settings?.appWallet!!.addCoinError,
                Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Goes through the dismiss override, so any exception is printed rather than thrown.
     */
    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Each call starts its own request, and whichever response arrives last sets the text, not
     * necessarily the newest request.
     */
    private fun fetchQuote(amount: String) {
        // A typed amount that is not a number, such as "." or "-", gets no quote.
        val coins = amount.toDoubleOrNull()
        if (coins == null) {
            view?.findViewById<TextView>(ViewIds.dollarAmountText)?.text = ""
            return
        }
        // When retrofit is null no request is made and the current quote text stays as it was.
        App.accessor.retrofit?.create(WalletApi::class.java)?.getCoinConversion(
            WalletAddCoinRequest(
                coins = coins
            )
        )?.enqueue(object : Callback<ApiResponse> {
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
                // The view may be gone by the time a callback runs, so every lookup goes through
                // view?.
                view?.findViewById<TextView>(ViewIds.dollarAmountText)?.text = ""
            }

            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                val textView = view?.findViewById<TextView>(ViewIds.dollarAmountText)
                if (textView != null) {
                    if (response.isSuccessful) {
                        // A missing body or data sets null, which the TextView shows as empty.
                        textView.text = response.body()?.data?.inDollar
                    } else {
                        textView.text = ""
                    }
                }
            }
        })
    }

    private fun setupBottomSheet(view: View) {
        sheetBehavior = BottomSheetBehavior.from(view.parent as View)
        sheetBehavior?.addBottomSheetCallback(bottomSheetCallback)
        // With peek height 0 the collapsed state is fully hidden, and the callback turns it into a
        // dismissal. The sheet then opens fully expanded.
        sheetBehavior?.setPeekHeight(0)
        sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun setAmountText(value: String?) {
        amountText = value
    }

    fun setListener(listener: AmountListener?) {
        this.listener = listener
    }

    interface AmountListener {
        fun onAmountSelected(amount: String)
    }

    /**
     * Any exception from showing is printed and dropped, so the dialog just does not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The same applies to dismissal: a failure is printed and the dialog may stay open.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
