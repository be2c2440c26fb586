/*
 * Shows long, centered toasts from any thread by posting to the main dispatcher on GlobalScope.
 */
package mo.org.ugamm.heh.util

import android.view.Gravity
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mo.org.ugamm.heh.application.CustomApplication

object ToastUtils {

    /**
     * A single Toast, created from the application context on first use and then reused.
     */
    private var toast: Toast? = null

    fun showToast(content: String?) {
        if (content.isNullOrEmpty()) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            if (toast == null) {
                toast = Toast.makeText(CustomApplication.instance(), content, Toast.LENGTH_LONG)
                toast?.setGravity(Gravity.CENTER, 0, 0)
            }
            // The text is reset on every call, so a new message replaces the shown one on the same
            // toast.
            toast?.setText(content)
            toast?.show()
        }
    }

}
