/*
 * A string preference whose default comes from a string resource, or from a literal fallback when
 * defaultResId is -1.
 */
package app.prefs.entries

import androidx.annotation.StringRes
import app.prefs.SharedPrefs
import mo.org.ugamm.heh.application.CustomApplication

class StringPreference(@StringRes resId: Int, @StringRes defaultResId: Int) : PreferenceEntry<String>(resId, defaultResId) {
    override fun getValue(): String {
        return if (defaultResId == -1) "" else CustomApplication.instance().getString(defaultResId)
    }

    /**
     * Returns the stored string, or getValue() when the key is absent.
     */
    fun readValue(): String? {
        return SharedPrefs.readString(this)
    }

    fun writeValue(value: String?) {
        SharedPrefs.writeString(this, value)
    }
}
