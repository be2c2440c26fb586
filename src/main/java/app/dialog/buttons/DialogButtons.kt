/*
 * Looks up an action button by the WhichButton index and throws IllegalStateException through
 * error() when the dialog has no buttons layout.
 */
package app.dialog.buttons

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton

fun MaterialDialog.getActionButton(which: WhichButton) =
    view.buttonsLayout?.actionButtons?.get(which.index) ?: error(
        "The dialog does not have an attached buttons layout."
    )
