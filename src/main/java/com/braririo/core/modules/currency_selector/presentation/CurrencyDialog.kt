/*
 * Builds a new single-choice AlertDialog on each show, with one row per currency labelled as the
 * code and its symbol in brackets. Codes and labels share one order, so the index the dialog
 * returns picks from both.
 */
package com.braririo.core.modules.currency_selector.presentation

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.braririo.core.CoreManager
import com.braririo.core.R

/**
 * The currencies the app offers, the user's one checked. Picking another stores it as the user's
 * currency and calls onCurrencyChanged.
 */
class CurrencyDialog(private val activity: Activity, private val onCurrencyChanged: () -> Unit) {

    fun show() {
        // The order of the currencies map's values sets the order of the rows and of their
        // indexes.
        val codes = CoreManager.currencyUtils.currencies.map { it.value }
        // The match ignores case. A stored code missing from the list gives -1, which leaves no
        // row checked.
        val selected = codes.indexOfFirst { it.equals(CoreManager.sharedPreferences.currencyCodeSelectedByUser, ignoreCase = true) }
        val labels = codes.map { "$it (${CoreManager.currencyUtils.getSymbolForCurrencyCode(it)})" }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(R.string.currency_dialog_title)
            .setSingleChoiceItems(labels, selected) { dialog, which ->
                dialog.dismiss()
                // Tapping the row already checked only closes the dialog, with nothing stored or
                // called.
                if (which != selected) {
                    // The currency is stored before onCurrencyChanged runs, so the callback
                    // already reads the new currency.
                    CoreManager.sharedPreferences.currencyCodeSelectedByUser = codes[which]
                    onCurrencyChanged()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
