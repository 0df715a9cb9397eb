/*
 * Currency helpers for the screens: the code saved in preferences, its symbol, and price
 * formatting, which CoreManager.priceUtils does.
 */
package com.braririo.core.app.commons.currency

import com.braririo.core.CoreManager

/**
 * The currency the user chose (EUR until then) and the symbols of the currencies the app offers.
 */
open class CoreCurrencyUtilsImpl {

    open val currencies: List<CoreCurrenciesCodes> = CoreCurrenciesCodes.values().toList()

    val currentCurrencyCode: String
        get() = CoreManager.sharedPreferences.currencyCodeSelectedByUser

    /**
     * Reads preferences on every call, so a newly saved currency shows at once.
     */
    fun getCurrentCurrencySymbol(): String = getSymbolForCurrencyCode(currentCurrencyCode)

    /**
     * An unknown code gives the code itself.
     */
    fun getSymbolForCurrencyCode(code: String): String {
        // Case is ignored, so "usd" finds USD_CODE, whose ordinal 2 indexes CoreCurrenciesSymbols
        // and gives "US$".
        val currency = CoreCurrenciesCodes.values().firstOrNull { it.value.equals(code, ignoreCase = true) }
            ?: return code
        return CoreCurrenciesSymbols.values()[currency.ordinal].value
    }

    fun formatPrice(price: Double, code: String): String =
        CoreManager.priceUtils.formatPriceWithCurrencyCode(price, code)
}
