/*
 * An integer preference whose default comes from an integer resource, or 0 when defaultResId is
 * -1.
 */
package app.prefs.entries

import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import app.prefs.SharedPrefs
import mo.org.ugamm.heh.application.CustomApplication

class IntPreference(@StringRes resId: Int, @IntegerRes defaultResId: Int) : PreferenceEntry<Int>(resId, defaultResId) {
    override fun getValue(): Int {
        return if (defaultResId == -1) 0 else CustomApplication.instance().resources.getInteger(defaultResId)
    }

    fun readValue(): Int {
        return SharedPrefs.readInt(this)
    }

    /**
     * A null value is stored as 0 rather than removing the key.
     */
    fun writeValue(value: Int?) {
        SharedPrefs.writeInt(this, value ?: 0)
    }
}
