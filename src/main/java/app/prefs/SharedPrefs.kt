/*
 * Wraps the default SharedPreferences with typed getters that fall back to false, 0 or the empty
 * string for unset keys. Each setter opens its own editor and commits synchronously. Subclasses
 * such as LocationPrefs build keyed properties on these helpers.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

open class SharedPrefs(context: Context) {

    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun clearAll() {
        // commit blocks until the cleared state is written, unlike apply.
        prefs.edit().clear().commit()
    }

    fun getBoolean(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    fun getLong(key: String): Long {
        return prefs.getLong(key, 0)
    }

    fun getString(key: String): String {
        // The elvis turns a null from the platform call into the empty string, so callers always
        // get a non-null String.
        return prefs.getString(key, "") ?: ""
    }

    fun getStringOrDefault(key: String, default: String): String {
        return prefs.getString(key, default) ?: default
    }

    fun putFloat(key: String, value: Float) {
        prefs.edit().putFloat(key, value).commit()
    }

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).commit()
    }

    fun putBoolean(key: String, value: Boolean?) {
        val editor = prefs.edit()
        editor.putBoolean(key, value!!).commit()
    }

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).commit()
    }
}
