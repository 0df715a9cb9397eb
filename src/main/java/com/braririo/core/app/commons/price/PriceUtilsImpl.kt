/*
 * Shows prices with no fraction as whole numbers, and others in the display locale's number format
 * with at least two decimals. The currency-code variant looks up a symbol through
 * coreCurrencyUtils and passes it to the symbol variant, which appends it after a space.
 */
package com.braririo.core.app.commons.price

import android.os.Build
import com.braririo.core.app.commons.coreCurrencyUtils
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.floor

class PriceUtilsImpl : PriceUtils {
    override fun formatPrice(price: Double): String {
        // Example: 12.0 gives "12", while 12.5 gives "12.50" in an English locale or "12,50" in a
        // German one.
        return if (floor(price) == price) {
            price.toInt().toString()
        } else {
            // Locale.Category.DISPLAY exists only from API 24, so older devices fall back to the
            // plain default locale.
            val formatter: NumberFormat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NumberFormat.getInstance(Locale.getDefault(Locale.Category.DISPLAY))
            } else {
                NumberFormat.getInstance(Locale.getDefault())
            }
            formatter.minimumFractionDigits = 2
            formatter.format(price)
        }
    }

    override fun formatPriceWithCurrencyCode(price: Double, currencyCode: String): String {
        return formatPriceWithCurrencySymbol(
            price,
            coreCurrencyUtils.getSymbolForCurrencyCode(currencyCode)
        )
    }

    override fun formatPriceWithCurrencySymbol(price: Double, currencySymbol: String): String {
        val priceString = if (floor(price) == price) {
            price.toInt().toString()
        } else {
            val formatter: NumberFormat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NumberFormat.getInstance(Locale.getDefault(Locale.Category.DISPLAY))
            } else {
                NumberFormat.getInstance(Locale.getDefault())
            }
            formatter.minimumFractionDigits = 2
            formatter.format(price)
        }
        return "$priceString ${currencySymbol}"
    }
}
