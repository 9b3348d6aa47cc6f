/*
 * Builds the same layout-wrapped, single-line field as the plain text form input, but with a
 * numeric keyboard. Each constructor sets isRequired before init creates the inner
 * TextInputEditText and builds its hint. All three constructors default isRequired to false. The
 * text property returns the typed digits as a String, so any parsing is left to the caller.
 */
package com.melratix.formlibrary.views.edittexts

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.Keep
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

@Keep
class FormNumberEditText : TextInputLayout {
  /**
   * Set in init, which every constructor reaches, so the public methods never see it
   * uninitialised.
   */
  private lateinit var textInputEditText: TextInputEditText
  var isRequired: Boolean = false
    private set

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, name: String, isRequired: Boolean = false)
    : super(context, attrs, defStyleAttr) {
    // This must precede init, because the hint marker depends on isRequired.
    this.isRequired = isRequired
    init(name)
  }

  constructor(context: Context, attrs: AttributeSet?, name: String, isRequired: Boolean = false)
    : super(context, attrs) {
    this.isRequired = isRequired
    init(name)
  }

  constructor(context: Context, name: String, isRequired: Boolean = false) : super(context) {
    this.isRequired = isRequired
    init(name)
  }

  private fun init(placeholder: String) {
    textInputEditText = TextInputEditText(context)
    textInputEditText.setMaxLines(1)
    // TYPE_CLASS_NUMBER without extra flags brings up a keyboard for digits only, with no sign or
    // decimal point.
    textInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER)
    addView(textInputEditText)

    setPlaceholderText(placeholder)
  }

  private fun setPlaceholderText(placeholder: String) {
    textInputEditText.hint = "$placeholder${if (isRequired) "  *" else ""}"
  }

  val text: String
    get() = textInputEditText.text.toString()

  fun setError(error: String?) {
    // Focus moves to the field whose error was just set.
    textInputEditText.error = error
    textInputEditText.requestFocus()
  }

  fun setFontSize(fontSize: Float) {
    textInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
  }

  fun setHintTextColor(color: Int) {
    textInputEditText.setHintTextColor(color)
    textInputEditText.setBackgroundTintList(ColorStateList.valueOf(color))
  }

  fun setText(textString: String) {
    textInputEditText.setText(textString)
  }

  fun setTextColor(color: Int) {
    textInputEditText.setTextColor(color)
  }

  /**
   * Passes on any non-empty input and does not parse it as a number.
   */
  fun verify(): Boolean {
    return textInputEditText.text.toString().isNotEmpty()
  }
}
