/*
 * Wires the two buttons of dialog_add_to_cart_success as soon as the dialog is built. Each click
 * runs its callback before hide(), so the callback acts while the dialog is still showing.
 */
package com.braririo.core.app.presentation.dialogs

import android.content.Context
import android.widget.Button
import com.braririo.core.R
import com.braririo.core.app.presentation.CoreBaseDialog

/**
 * Tells the user that the booking is in the cart, and offers to go on (onClickReturnActivity) or
 * to open the cart (onClickGoToCart). Each button runs its callback, then hides the dialog.
 */
class AddToCartSuccessDialogFragment(
    context: Context,
    private val onClickReturnActivity: () -> Unit,
    private val onClickGoToCart: () -> Unit
) : CoreBaseDialog(context) {

    init {
        dialog.findViewById<Button>(R.id.btnReturnActivity).setOnClickListener {
            onClickReturnActivity()
            hide()
        }
        dialog.findViewById<Button>(R.id.btnGoToCart).setOnClickListener {
            onClickGoToCart()
            hide()
        }
    }

    /**
     * The same custom-dialog style that UnknownErrorDialog uses.
     */
    override fun style(): Int = R.style.CoreAppTheme_CustomDialog

    override fun contentView(): Int = R.layout.dialog_add_to_cart_success

    // Empty because all view wiring happens in init.
    override fun setup() {}
}
