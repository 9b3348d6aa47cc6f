/*
 * Provides a form field that takes a date only through a system date dialog, never by typing, and
 * keeps the chosen date as formatted text. Each constructor stores the required flag and then
 * calls init, which builds the inner edit text, adds it to the layout and sets the hint. A click
 * hides the soft keyboard and opens the dialog, bounded by the stored minimum and maximum. The
 * picked date is written back as text, and verify later parses that text with the same pattern.
 */
package com.melratix.formlibrary.views.pickers

import android.app.DatePickerDialog
import android.content.Context
import android.content.res.ColorStateList
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import androidx.annotation.Keep
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Suppress("unused")
@Keep
class FormDatePicker : TextInputLayout {

    /**
     * Created in init, so every public method must run after construction finishes or it throws.
     */
    private lateinit var textInputEditText: TextInputEditText
    /**
     * Set before init because setPlaceholderText reads it to decide the asterisk.
     */
    private var isRequired: Boolean = true
    private var selectedDate: String = ""
    /**
     * Zero means no lower bound, since showDatePickerView applies a bound only when it is
     * positive.
     */
    private var mindate: Long = 0L
    /**
     * Defaults to the moment the view is built, so later days are blocked until setMaxDate changes
     * it; zero or less removes the upper bound.
     */
    private var maxdate: Long = Date().time
    private var formatString: String = "MM/dd/yyyy"

    constructor(context: Context, name: String, isRequired: Boolean = true) : super(context) {
        this.isRequired = isRequired
        init(name)
    }

    constructor(context: Context, attrs: AttributeSet?, name: String, isRequired: Boolean = true) : super(context, attrs) {
        this.isRequired = isRequired
        init(name)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, name: String, isRequired: Boolean = true) : super(
        context, attrs, defStyleAttr
    ) {
        this.isRequired = isRequired
        init(name)
    }

    private fun hideKeyboard() {
        val imm: InputMethodManager = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        imm.hideSoftInputFromWindow(this.windowToken, 0)
    }

    private fun init(placeholderText: String) {
        textInputEditText = TextInputEditText(context)
        textInputEditText.maxLines = 1
        textInputEditText.inputType = InputType.TYPE_CLASS_TEXT
        // Not editable by typing; a click opens the date picker instead
        textInputEditText.isFocusable = false
        textInputEditText.isClickable = true
        textInputEditText.setOnClickListener {
            hideKeyboard()
            showDatePickerView()
        }

        addView(textInputEditText)
        setPlaceholderText(placeholderText)

    }

    //region:: Private Methods
    private fun setPlaceholderText (text: String){
        // A required field shows its hint with two spaces and an asterisk appended.
        textInputEditText.hint = text + if (isRequired) "  *" else ""
    }

    private fun showDatePickerView() {
        // The dialog opens on today's date, not on any earlier pick.
        val calendar: Calendar = Calendar.getInstance()

        // Date Picker Dialog
        val picker = DatePickerDialog(context,
                { _, year, month, day_of_month ->
                    calendar[year, month] = day_of_month
                    // The dialog's month is zero-based, so month index 2 prints as 03 under the
                    // default MM pattern.
                    val date = SimpleDateFormat(formatString, Locale.US).format(calendar.time)
                    selectedDate = date
                    // on below line we are setting
                    // date to our edit text.
                    setText(date)
                }, calendar[Calendar.YEAR], calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH])

        if (mindate > 0) picker.datePicker.minDate = mindate
        if (maxdate > 0) picker.datePicker.maxDate = maxdate

        picker.show()
    }
    //end::

    //region:: Public method
    fun getText(): String {
        return textInputEditText.text.toString()
    }

    fun isRequired(): Boolean {
        return isRequired
    }

    /**
     * Affects only later picks and verify; text already shown is not reformatted.
     */
    fun setDateFormat(dateFormat: String){
        formatString = dateFormat
    }

    fun setError(text: String?) {
        textInputEditText.error = text
        textInputEditText.requestFocus()
    }

    fun setFontSize(fontSize: Float) {
        // Sizes the text in dip, so it does not follow the system font scale.
        textInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
    }

    fun setHintTextColor(color: Int) {
        textInputEditText.setHintTextColor(color)
        // The same color also tints the field's underline.
        textInputEditText.backgroundTintList = ColorStateList.valueOf(color)
    }

    fun setMaxDate(maxDate: Long){
        this.maxdate = maxDate
    }

    fun setMinDate(minDate: Long){
        this.mindate = minDate
    }

    fun setText(textString: String) {
        textInputEditText.setText(textString)
    }

    fun setTextColor(color: Int) {
        textInputEditText.setTextColor(color)
    }

    fun verify(): Boolean {
        return try {
            val simpleDateFormat = SimpleDateFormat(formatString, Locale.US)
            // Empty text makes parse throw, so verify returns false.
            simpleDateFormat.parse(getText())
            true
        } catch (e: Exception){
            false
        }
    }
    //endregion
}
