/*
 * Shows the modify-success notice on the shared default dialog layout. init sets the title and
 * description from string resources and hides the cancel button, leaving OK as the layout's only
 * button.
 */
package com.braririo.core.modules.booking_activity_detail.presentation

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.braririo.core.R
import com.braririo.core.app.presentation.CoreBaseDialog

/**
 * Tells that the booking's changes were sent; its one button runs onClickAccept.
 */
class ModifyBookingSuccessDialog(
    context: Context,
    private val onClickAccept: () -> Unit
) : CoreBaseDialog(context) {

    init {
        dialog.findViewById<TextView>(R.id.tvTitleDialog).setText(R.string.modify_booking_success_title)
        dialog.findViewById<TextView>(R.id.tvDescriptionDialog).setText(R.string.modify_booking_success_description)
        dialog.findViewById<Button>(R.id.btnCancel).visibility = View.GONE
        // This listener calls no hide(); tapping OK only runs onClickAccept.
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener { onClickAccept() }
    }

    override fun style() = R.style.CoreAppTheme_CustomDialog

    override fun contentView() = R.layout.dialog_default

    override fun setup() {}
}
