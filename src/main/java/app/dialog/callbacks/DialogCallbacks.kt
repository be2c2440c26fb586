/*
 * Runs each stored dialog callback against the given dialog, in list order.
 */
package app.dialog.callbacks

import com.afollestad.materialdialogs.MaterialDialog

internal fun List<MaterialDialog.() -> Unit>.invokeAll(dialog: MaterialDialog) {
  forEach { it.invoke(dialog) }
}
