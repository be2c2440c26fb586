/*
 * Reads and writes typed preference entries in one private preferences file, which is looked up
 * again on each call through the application instance. remove commits synchronously, while the
 * write methods apply asynchronously.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import mo.org.ugamm.heh.application.CustomApplication

object SharedPrefs {

    fun getSharedPrefs(): SharedPreferences {
        return CustomApplication.instance().getSharedPreferences("mo.org.ugamm.heh.pref_info", Context.MODE_PRIVATE)
    }

    fun edit(): SharedPreferences.Editor {
        return getSharedPrefs().edit()
    }

    fun remove(entry: Entry<*>) {
        SharedPrefs.edit().remove(entry.getKey()).commit()
    }

    fun readInt(entry: Entry<Int>) = getSharedPrefs().getInt(entry.getKey(), entry.getValue() ?: 0)

    fun writeInt(entry: Entry<Int>, value: Int) = SharedPrefs.edit().putInt(entry.getKey(), value).apply()

    fun readString(entry: Entry<String>) = getSharedPrefs().getString(entry.getKey(), entry.getValue())

    fun writeString(entry: Entry<String>, value: String?) = SharedPrefs.edit().putString(entry.getKey(), value).apply()

    /**
     * The key and default value of a stored preference; the read methods pass getValue() as the
     * fallback when the key is absent.
     */
    interface Entry<out T : Any?> {
        fun getKey(): String
        fun getValue(): T
    }
}
