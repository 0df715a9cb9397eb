/*
 * Fills the shared dialog_default layout in its init block: the title and text come from
 * resources, the cancel button is hidden and OK closes the dialog.
 */
package com.braririo.core.app.presentation.dialogs

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.braririo.core.R
import com.braririo.core.app.presentation.CoreBaseDialog

/**
 * An error message with one button that closes it; the message is the generic one until
 * setErrorMessage gives another.
 */
class UnknownErrorDialog(context: Context) : CoreBaseDialog(context) {

    init {
        dialog.findViewById<TextView>(R.id.tvTitleDialog).setText(R.string.error_dialog_title)
        dialog.findViewById<TextView>(R.id.tvDescriptionDialog).setText(R.string.unknown_error)
        // Hidden so that OK is the only button shown.
        dialog.findViewById<Button>(R.id.btnCancel).visibility = View.GONE
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener { hide() }
    }

    /**
     * Returns the dialog itself so that further calls can be chained; it can be used before or
     * after the dialog is shown.
     */
    fun setErrorMessage(message: String): UnknownErrorDialog {
        dialog.findViewById<TextView>(R.id.tvDescriptionDialog).text = message
        return this
    }

    override fun style() = R.style.CoreAppTheme_CustomDialog

    override fun contentView() = R.layout.dialog_default

    override fun setup() {}
}
