package dialog

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import mo.org.ugamm.heh.R

/**
 * Asks the user to confirm: OK hands the click to the listener, cancel only closes the dialog.
 */
object ConfirmDialog {

    fun show(activity: Activity?, message: String, listener: DialogInterface.OnClickListener) {
        if (activity == null || activity.isFinishing) {
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.message)
            .setMessage(message)
            .setPositiveButton(R.string.ok, listener)
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
