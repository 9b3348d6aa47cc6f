/*
 * Shows a required-or-optional question as a vertical stack: a label TextView above a vertical
 * RadioGroup. Constructors set isRequired before init builds both views, sizes them and adds them
 * to this layout. Choices are added afterwards with addRadioButton. Reads go through the group's
 * checked id: verify tests that some button is checked, text returns its lowercased label, and
 * selectedItemId returns its position. Errors are shown as a Toast instead of inline on a view.
 */
package com.melratix.formlibrary.views.optionwidgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.util.TypedValue.applyDimension
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import java.util.Locale

@Keep
class FormSingleSelectionRadioGroup : LinearLayout {
  private lateinit var label: TextView
  private lateinit var radioGroup: RadioGroup
  /**
   * Keeps the placeholder without the required marker, so getPlaceholderText returns the bare
   * name.
   */
  private var labelString: String = ""
  /**
   * A value of 0 means setFontSize has not been called yet, so new buttons keep their default
   * size.
   */
  private var fontSize = 0f
  var isRequired = true
    private set

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, name: String, isRequired: Boolean = true)
    : super(context, attrs, defStyleAttr) {
    this.isRequired = isRequired
    init(name)
  }

  constructor(context: Context, attrs: AttributeSet?, name: String, isRequired: Boolean = true)
    : super(context, attrs) {
    this.isRequired = isRequired
    init(name)
  }

  constructor(context: Context, name: String, isRequired: Boolean = true) : super(context) {
    this.isRequired = isRequired
    init(name)
  }

  private fun init(placeholder: String) {
    setOrientation(VERTICAL)
    label = TextView(context)
    radioGroup = RadioGroup(context)
    var layoutParams = LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // Converts 10 dp to pixels for the current display density; at a density of 2.0 this gives 20
    // px, and toInt drops any fraction.
    layoutParams.topMargin = applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().displayMetrics
    ).toInt()
    label.setLayoutParams(layoutParams)
    // A new params object is made so that the label and the group do not share one instance.
    layoutParams = LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    layoutParams.topMargin = applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().displayMetrics
    ).toInt()
    radioGroup.setLayoutParams(layoutParams)
    radioGroup.setOrientation(VERTICAL)
    // This must run after the label exists and before the label is added, and isRequired must
    // already be set.
    setPlaceholderText(placeholder)
    addView(label)
    addView(radioGroup)
  }

  private fun setPlaceholderText(placeholder: String) {
    labelString = placeholder
    label.setText(placeholder + if (isRequired) "  *" else "")
  }

  fun addRadioButton(placeholder: String, textColor: Int) {
    val rb = RadioButton(context)
    rb.setLayoutParams(
      LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
    )
    rb.setText(placeholder)
    rb.setTextColor(textColor)
    // The button takes the font size current when it is added, or keeps its default size before
    // setFontSize is called. Later setFontSize calls do not resize existing buttons.
    if (fontSize > 0f) rb.setTextSize(fontSize)
    // RadioGroup gives a button without an id a generated one when it is added, and the checked-id
    // lookups below depend on that.
    radioGroup.addView(rb)
  }

  fun getPlaceholderText(): String {
    return labelString
  }

  // Position of the checked button in the group, -1 when nothing is checked
  val selectedItemId: Int
    get() = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()))

  val text: String
    get() {
      // -1 is the id RadioGroup reports when no button is checked, so the result is an empty
      // string.
      if (radioGroup.getCheckedRadioButtonId() == -1) {
        return ""
      }
      val radioButton: RadioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())
      // The label is lowercased with the default locale, so a choice labelled "Yes" is read back
      // as "yes".
      return radioButton.text.toString().lowercase(Locale.getDefault())
    }

  fun setFontSize(fontSize: Float) {
    // Only the label is resized at once; the stored size applies to buttons added later.
    label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
    this.fontSize = fontSize
  }

  /**
   * Only the label changes colour; each button keeps the colour passed to addRadioButton.
   */
  fun setHintTextColor(color: Int) {
    label.setTextColor(color)
  }

  fun showError(error: String) {
    Toast.makeText(context, error, Toast.LENGTH_LONG).show()
  }

  /**
   * True once any button is checked; isRequired is not read here.
   */
  fun verify(): Boolean {
    return radioGroup.getCheckedRadioButtonId() != -1
  }
}
