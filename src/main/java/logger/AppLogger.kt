/*
 * Sends log calls of every level to logcat through write, which drops everything until init has
 * been called. Both log and debug write at DEBUG level.
 */
package logger

import android.util.Log

/**
 * The app's log, written to logcat under the caller's tag.
 */
object AppLogger {
    private const val DEFAULT_TAG = "UGAMM"
    private var enabled = false

    fun init() {
        enabled = true
    }

    fun log(message: String) = log(DEFAULT_TAG, message)

    fun log(tag: String?, message: String?) = debug(tag, message)

    fun debug(tag: String?, message: String?) = write(Log.DEBUG, tag, message, null)

    fun info(tag: String?, message: String?) = write(Log.INFO, tag, message, null)

    fun warn(tag: String?, message: String?) = write(Log.WARN, tag, message, null)

    fun error(tag: String?, message: String?, e: Throwable? = null) = write(Log.ERROR, tag, message, e)

    private fun write(priority: Int, tag: String?, message: String?, e: Throwable?) {
        if (!enabled) return
        // With a throwable, its stack trace follows the message on a new line; a null message
        // becomes empty text.
        val text = if (e == null) message.orEmpty() else message.orEmpty() + '\n' + Log.getStackTraceString(e)
        Log.println(priority, tag ?: DEFAULT_TAG, text)
    }
}
