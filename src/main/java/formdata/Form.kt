package formdata

import com.google.gson.annotations.SerializedName

/**
 * A form schema from the server; FormViewBuilder builds one input per field, in order.
 */
class Form {
    @SerializedName("title")
    val title: String? = null

    @SerializedName("description")
    val description: String? = null

    @SerializedName("fields")
    val fields: List<FormField>? = null

    val fieldCount: Int
        get() = fields?.size ?: 0

    fun getField(index: Int): FormField = fields!![index]
}
