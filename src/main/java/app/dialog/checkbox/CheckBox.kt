package app.dialog.checkbox

import android.widget.CheckBox
import androidx.annotation.CheckResult
import com.afollestad.materialdialogs.MaterialDialog

/** Returns the check box prompt. */
@CheckResult fun MaterialDialog.getCheckBoxPrompt(): CheckBox =
    view.buttonsLayout?.checkBoxPrompt ?: error(
        "The dialog does not have an attached buttons layout."
    )
