package formdata

import com.google.gson.annotations.SerializedName

/**
 * One form input. type is "string", "number", "date" or "yes_or_no"; name is both the label
 * (underscores shown as spaces) and the key of the value sent back.
 */
class FormField {
    @SerializedName("type")
    val type: String = ""

    @SerializedName("name")
    val name: String = ""

    @SerializedName("required")
    val isRequired: Boolean = false
}
