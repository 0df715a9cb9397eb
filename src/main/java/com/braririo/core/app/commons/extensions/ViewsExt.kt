/*
 * Visibility helpers, two of which fade over FAST_ANIMATION_MILLIS, plus a distance formatter.
 * Each fade first cancels the view's running animation, so the later call wins.
 */
package com.braririo.core.app.commons.extensions

import android.view.View
import java.util.Locale
import kotlin.math.roundToLong

private const val FAST_ANIMATION_MILLIS = 200L

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Fades the view in; it is visible from the start of the fade. A fade-out still running is
 * cancelled, so its end no longer hides the view. A view off screen is shown at once.
 */
fun View.showFastAnimated() {
    animate().cancel()
    // Only a hidden view restarts from transparent; a view still fading out rises from its current
    // alpha.
    if (visibility != View.VISIBLE) alpha = 0f
    visibility = View.VISIBLE
    if (isAttachedToWindow) animate().alpha(1f).setDuration(FAST_ANIMATION_MILLIS) else alpha = 1f
}

/**
 * Fades the view out and then makes it GONE, unless a showFastAnimated comes first. A view off
 * screen (where no animation runs) is hidden at once.
 */
fun View.goneFastAnimated() {
    animate().cancel()
    if (isAttachedToWindow) {
        // The end action does not run if the animation is cancelled, so a later showFastAnimated
        // keeps the view visible.
        animate().alpha(0f).setDuration(FAST_ANIMATION_MILLIS).withEndAction { visibility = View.GONE }
    } else {
        visibility = View.GONE
    }
}

/**
 * A distance in metres as text: whole metres below one kilometre ("850 m"), otherwise kilometres
 * with one decimal in the device's number format ("1,2 km" in Spanish).
 */
fun Double.formatDistance(): String {
    // Rounded before the test, so 999.6 becomes 1000 and shows as "1.0 km" in an English locale.
    val metres = roundToLong()
    return if (metres < 1000) "$metres m" else String.format(Locale.getDefault(), "%.1f km", this / 1000)
}
