/*
 * Base class for preference entries: the storage key is the string resource resId, resolved on
 * each call, and remove deletes that key.
 */
package app.prefs.entries

import androidx.annotation.StringRes
import app.prefs.SharedPrefs
import mo.org.ugamm.heh.application.CustomApplication

abstract class PreferenceEntry<out T : Any>(@StringRes val resId: Int, val defaultResId: Int) : SharedPrefs.Entry<T> {

    override fun getKey(): String {
        return CustomApplication.instance().getString(resId)
    }

    fun remove() {
        SharedPrefs.remove(this)
    }
}
