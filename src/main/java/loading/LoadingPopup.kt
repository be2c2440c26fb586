/*
 * Builds a spinner-and-message popup in code and keeps the one that is showing in dialog. Every
 * read and write of that field happens inside runOnMain. A new show first dismisses the previous
 * popup, so at most one is tracked.
 */
package loading

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * One loading popup at a time: a spinner with a message over an activity. Callable from any
 * thread; the work is done on the main thread.
 */
object LoadingPopup {

    private var dialog: Dialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun showLoadingInActivity(activity: Activity, message: String?) {
        runOnMain {
            dismiss()
            // This is checked after dismiss, on the main thread, because a posted block may run
            // after the activity has started finishing.
            if (activity.isFinishing) return@runOnMain
            // 24dp of padding in pixels, e.g. 72 at density 3.0.
            val padding = (24 * activity.resources.displayMetrics.density).toInt()
            val content = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
                // An alpha of 0xCC is 204 of 255, about 80% opaque black.
                setBackgroundColor(Color.argb(0xCC, 0, 0, 0))
                addView(ProgressBar(activity))
                addView(TextView(activity).apply {
                    text = message ?: ""
                    setTextColor(Color.WHITE)
                    gravity = Gravity.CENTER
                })
            }
            dialog = Dialog(activity).apply {
                // The popup can't be cancelled, so back doesn't close it; only hideLoadingPopup or
                // the next show removes it.
                setCancelable(false)
                setContentView(content)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                show()
            }
        }
    }

    fun hideLoadingPopup() {
        runOnMain { dismiss() }
    }

    private fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            // The activity it was shown over is already gone.
        }
        dialog = null
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
