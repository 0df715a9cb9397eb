/*
 * Fills the contact-supplier layout from the values passed in and wires its two buttons. The phone
 * list and the e-mail list each go into a single text view through showList.
 */
package com.braririo.core.modules.booking_activity_detail.presentation

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.braririo.core.R
import com.braririo.core.app.presentation.CoreBaseDialog

/**
 * The supplier's name, phones and e-mails (each one tappable to call or write); "add to contacts"
 * runs addToContact and closes the dialog.
 */
class ContactSupplierDialog(
    context: Context,
    private val supplierName: String,
    private val phones: List<String>,
    private val emails: List<String>,
    private val addToContact: () -> Unit
) : CoreBaseDialog(context) {

    init {
        dialog.findViewById<TextView>(R.id.tvSupplierName).text = supplierName
        showList(dialog.findViewById(R.id.tvSupplierPhones), phones)
        showList(dialog.findViewById(R.id.tvSupplierEmails), emails)
        dialog.findViewById<Button>(R.id.btnAddToContacts).setOnClickListener {
            addToContact()
            // hide() runs after addToContact, so the dialog closes once the callback returns.
            hide()
        }
        dialog.findViewById<Button>(R.id.btnCloseContactSupplier).setOnClickListener { hide() }
    }

    private fun showList(view: TextView, values: List<String>) {
        // Puts one value per line, so ["111", "222"] shows as two lines. An empty list gives empty
        // text and hides the view, so no blank gap is left.
        view.text = values.joinToString("\n")
        view.visibility = if (values.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun style() = R.style.CoreAppTheme_CustomDialog

    override fun contentView() = R.layout.dialog_contact_supplier

    override fun setup() {}
}
