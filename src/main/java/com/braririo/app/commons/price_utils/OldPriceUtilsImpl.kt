/*
 * Formats a price by putting the currency symbol after the number. Whole amounts print as plain
 * integers, and fractional amounts go through the display locale's number format.
 */
package com.braririo.app.commons.price_utils

import android.os.Build

import com.braririo.core.app.commons.price.PriceUtils

import java.text.NumberFormat
import java.util.Locale

class OldPriceUtilsImpl: PriceUtils {

    override fun formatPriceWithCurrencySymbol(price: Double, currencySymbol: String): String {

        // Exact whole numbers skip the locale formatter, so 12.0 with symbol "€" gives "12€"
        // instead of a two-decimal form.
        val newPrice = if (Math.floor(price) == price) {
            price.toInt().toString()
        } else {

            // Locale.Category.DISPLAY exists only from API 24, so older devices fall back to the
            // plain default locale.
            val numberFormat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NumberFormat.getInstance(Locale.getDefault(Locale.Category.DISPLAY))
            } else {
                NumberFormat.getInstance(Locale.getDefault())
            }

            // Forces at least two decimals, so 3.5 prints as 3.50 (or 3,50, depending on locale)
            // instead of 3.5.
            numberFormat.minimumFractionDigits = 2
            numberFormat.format(price)
        }

        return "$newPrice$currencySymbol"
    }

    override fun formatPrice(price: Double): String {
        return ""
    }

    override fun formatPriceWithCurrencyCode(price: Double, currencyCode: String): String {
        return ""
    }
}
