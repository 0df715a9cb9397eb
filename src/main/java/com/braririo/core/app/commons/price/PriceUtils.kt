/*
 * Turns a Double price into display text, optionally followed by a currency symbol.
 */
package com.braririo.core.app.commons.price

interface PriceUtils {
    fun formatPrice(price: Double): String
    fun formatPriceWithCurrencyCode(price: Double, currencyCode: String): String
    fun formatPriceWithCurrencySymbol(price: Double, currencySymbol: String): String
}
