/*
 * Helpers, @JvmStatic so Java can call them as static methods, that write a formatted price or
 * duration into a TextView using the app's string and plural resources.
 */
package com.braririo.app.presentation.binding_adapters

import android.widget.TextView
import com.braririo.R
import com.braririo.core.CoreManager

/**
 * Prices and durations written into text views.
 */
object TextBindingAdapters {

    @JvmStatic
    fun setPrice(textView: TextView, price: Double, currencySymbol: String) {
        textView.text = CoreManager.priceUtils.formatPriceWithCurrencySymbol(price, currencySymbol)
    }

    /**
     * A duration in minutes: "45 min", "2 h", "2 h 30 min", or whole days from a day on ("3 días").
     */
    @JvmStatic
    fun setDuration(textView: TextView?, minutes: Int) {
        textView ?: return
        val resources = textView.resources
        val hours = minutes / 60
        textView.text = when {
            // Counts whole days only and drops the remainder, so 3000 minutes is 2 days; the same
            // count also picks the plural form.
            minutes >= MINUTES_IN_DAY -> resources.getQuantityString(R.plurals.duration_days, minutes / MINUTES_IN_DAY, minutes / MINUTES_IN_DAY)
            hours == 0 -> resources.getString(R.string.duration_minutes, minutes)
            // Examples: 45 gives the minutes string, 120 gives 2 hours, and 150 falls through to 2
            // hours 30.
            minutes % 60 == 0 -> resources.getString(R.string.duration_hours, hours)
            else -> resources.getString(R.string.duration_hours_minutes, hours, minutes % 60)
        }
    }

    private const val MINUTES_IN_DAY = 24 * 60
}
