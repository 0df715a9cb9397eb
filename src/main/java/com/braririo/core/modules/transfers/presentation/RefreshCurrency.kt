/*
 * One callback for screens whose prices follow the chosen currency.
 */
package com.braririo.core.modules.transfers.presentation

/**
 * A screen that shows prices in the user's currency and reloads them when the currency changes.
 */
interface RefreshCurrency {
    fun refreshCurrency()
}
