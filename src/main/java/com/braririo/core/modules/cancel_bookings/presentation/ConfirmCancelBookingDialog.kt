/*
 * Shows the cancel-booking question in the shared default dialog layout and wires its two buttons.
 * CoreBaseDialog has already built dialog when init runs, so every id looked up here must exist in
 * dialog_default.
 */
package com.braririo.core.modules.cancel_bookings.presentation

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.braririo.core.R
import com.braririo.core.app.presentation.CoreBaseDialog

/**
 * Asks whether to cancel the booking: accept runs onAccept (which closes the dialog), cancel
 * closes it.
 */
class ConfirmCancelBookingDialog(context: Context, private val onAccept: () -> Unit) : CoreBaseDialog(context) {

    init {
        dialog.findViewById<TextView>(R.id.tvTitleDialog).setText(R.string.cancel_booking)
        dialog.findViewById<TextView>(R.id.tvDescriptionDialog).setText(R.string.confirm_cancel_booking_description)
        // Cancel only hides the dialog and never calls onAccept.
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener { hide() }
        // The dialog stays open here; only onAccept can close it.
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener { onAccept() }
    }

    override fun style() = R.style.CoreAppTheme_CustomDialog

    override fun contentView() = R.layout.dialog_default

    override fun setup() {}
}
