/*
 * Builds input widgets from a Form schema, checks required entries and reads the entered values
 * back as JSON. populate walks the fields in order and adds one widget per supported type to a
 * LinearLayout. collectValues later pairs each child with the field at the same index, so it
 * relies on the layout holding exactly those widgets in that order. validate walks the same
 * children and stops at the first required widget that fails verify.
 */
package app.forms

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import formdata.Form
import formdata.FormField

import com.google.gson.JsonObject

import com.melratix.formlibrary.views.edittexts.FormNormalEditText
import com.melratix.formlibrary.views.edittexts.FormNumberEditText
import com.melratix.formlibrary.views.optionwidgets.FormSingleSelectionRadioGroup
import com.melratix.formlibrary.views.pickers.FormDatePicker

object FormViewBuilder {

    /**
     * The type is matched case-insensitively. Each label is the field name with underscores turned
     * into spaces, so "birth_date" becomes "birth date". Any other type yields null.
     */
    private fun createView(context: Context, formField: FormField, textColor: Int, hintColor: Int, fontSize:Float) : View? {

        return when(formField.type.lowercase()) {

            "string" -> {
                FormNormalEditText(context, formField.name.replace("_"," "), formField.isRequired).apply {
                    setTextColor(textColor)
                    setHintTextColor(hintColor)
                    setFontSize(fontSize)
                }
            }

            "number" -> {
                FormNumberEditText(context, formField.name.replace("_", " "), formField.isRequired).apply {
                    setTextColor(textColor)
                    setHintTextColor(hintColor)
                    setFontSize(fontSize)
                }
            }

            "date" -> {
                FormDatePicker(context, formField.name.replace("_"," "), formField.isRequired).apply {
                    setTextColor(textColor)
                    setHintTextColor(hintColor)
                    setFontSize(fontSize)
                }
            }

            "yes_or_no" -> {
                // The group itself only gets the hint color; the text color is applied to each of
                // the two radio buttons instead.
                FormSingleSelectionRadioGroup(context, formField.name.replace("_"," "), formField.isRequired).apply {
                    setHintTextColor(hintColor)
                    setFontSize(fontSize)
                    addRadioButton("Yes", textColor)
                    addRadioButton("No", textColor)
                }
            }

            else -> { null }
        }
    }

    /**
     * @description creates and adds views to the layoutParent LinearLayout.
     * @param context: Context is required to create the views
     * @param layoutParent: LinearLayout is required as a holder for views
     * @param form: Form object to be used as schema to iterate over each field
     * @param textColor: textColor for each view
     * @param hintColor: hint color for each view
     * @param fontSize: font size for each view
     * @return boolean to indicate whether or not the population was successful
     * */
    fun populate(context: Context, layoutParent: LinearLayout,form: Form, textColor: Int, hintColor: Int, fontSize:Float): Boolean {
        // Any exception thrown while building or adding makes this return false, but views added
        // before the failure stay in layoutParent.
        try {
            val fieldCount = form.fieldCount
            for (i in 0 until fieldCount) {
                val field = form.getField(i)
                val view: View? = createView(context, field, textColor, hintColor,fontSize)
                // A field of an unsupported type is skipped silently, so the child count ends up
                // lower than fieldCount and collectValues will then return null.
                if (view != null) {
                    layoutParent.addView(view)
                }
            }

            return true

        }catch ( e : Exception) {
            e.printStackTrace();
            return false;
        }

    }

    fun collectValues(layoutParent: LinearLayout, form: Form) : JsonObject? {
        var values = JsonObject()
        //only collect when children count and form field count match
        if (layoutParent.childCount ==form.fieldCount) {
            // Child i is read as the answer to field i. For fields [name: string, dob: date],
            // child 0 fills "name" and child 1 fills "dob".
            repeat(layoutParent.childCount) {

                val view = layoutParent.getChildAt(it)
                val field = form.getField(it)

                // Dispatch compares simple class names, so a child whose runtime class has another
                // name matches no branch and adds no property. A repeated field name replaces the
                // earlier value in the JsonObject.
                when(view.javaClass.simpleName) {
                    FormDatePicker::class.java.simpleName -> { values.addProperty(field.name, (view as FormDatePicker).getText()) }
                    FormNormalEditText::class.java.simpleName -> {values.addProperty(field.name, (view as FormNormalEditText).text)}
                    FormNumberEditText::class.java.simpleName -> {values.addProperty(field.name, (view as FormNumberEditText).text)}
                    FormSingleSelectionRadioGroup::class.java.simpleName -> {values.addProperty(field.name, (view as FormSingleSelectionRadioGroup).text)}
                }


            }

            return values;

        }else{
            // This is reached when, for example, populate skipped an unsupported field or the
            // layout holds extra children.
            return null
        }

    }

    /**
     * Views before the first failure have their error cleared, while views after it keep whatever
     * error they showed before. Optional views are never checked.
     */
    fun validate(layParent: LinearLayout) : Boolean {

        repeat(layParent.childCount) {
            val view = layParent.getChildAt(it)

            when ((view.javaClass.simpleName)) {
                FormDatePicker::class.java.simpleName -> {
                    val targetView  = view as FormDatePicker
                    if (targetView.isRequired()) {
                        if (!targetView.verify()) {
                            targetView.setError("This field is required")
                            return false;
                        }else{
                            targetView.setError(null)
                        }
                    }
                }
                FormNormalEditText::class.java.simpleName -> {
                    val targetView  = view as FormNormalEditText
                    if (targetView.isRequired) {
                        if (!targetView.verify()) {
                            targetView.setError("This field is required")
                            return false;
                        }else{
                            targetView.setError(null)
                        }
                    }
                }
                FormNumberEditText::class.java.simpleName -> {
                    val targetView  = view as FormNumberEditText
                    if (targetView.isRequired) {
                        if (!targetView.verify()) {
                            targetView.setError("This field is required")
                            return false;
                        }else{
                            targetView.setError(null)
                        }
                    }
                }
                FormSingleSelectionRadioGroup::class.java.simpleName -> {
                    val targetView  = view as FormSingleSelectionRadioGroup
                    if (targetView.isRequired) {
                        if (!targetView.verify()) {
                            // The radio group reports its error through showError with its
                            // placeholder text and has no branch that clears a previous error once
                            // it passes.
                            targetView.showError("Please select an option for - ${targetView.getPlaceholderText()}")
                            return false;
                        }
                    }
                }
            }
        }

        // This is reached only when every required widget passed, which includes an empty layout.
        return true

    }


}
