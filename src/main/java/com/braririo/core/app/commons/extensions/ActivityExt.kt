/*
 * Extensions that turn an activity's duration and numeric type into localized text and an icon;
 * types 1 to 3 must map alike in getTextActivityType and buildImageType.
 */
package com.braririo.core.app.commons.extensions

import android.graphics.Color
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.braririo.core.R

/*
 * How an activity's duration and kind read and look.
 */

private const val MINUTES_IN_DAY = 24 * 60

/**
 * A duration in minutes: "45 min", "2 h", "2 h 30 min", or whole days from a day on ("3 días").
 */
fun Fragment.formattedDurationText(minutes: Int): String {
    // Integer division: 150 minutes gives hours 2 and a remainder of 30, so the last branch shows
    // "2 h 30 min".
    val hours = minutes / 60
    return when {
        // Tested first and truncated to whole days, so 2,000 minutes shows one day. The count is
        // passed twice: once to choose the plural form and once for the text.
        minutes >= MINUTES_IN_DAY -> resources.getQuantityString(R.plurals.duration_days, minutes / MINUTES_IN_DAY, minutes / MINUTES_IN_DAY)
        // Anything under an hour, zero included.
        hours == 0 -> getString(R.string.duration_minutes, minutes)
        minutes % 60 == 0 -> getString(R.string.duration_hours, hours)
        else -> getString(R.string.duration_hours_minutes, hours, minutes % 60)
    }
}

/**
 * The name of the kind of activity the backend numbers type (1 guided visit, 2 excursion,
 * 3 private activity; any other, a plain activity).
 */
fun Fragment.getTextActivityType(type: Int): String = getString(
    when (type) {
        1 -> R.string.activity_type_guided_visit
        2 -> R.string.activity_type_excursion
        3 -> R.string.activity_type_private
        else -> R.string.activity_type_other
    }
)

/**
 * The icon of the kind of activity, white over a photo when isWhite, on a round background when
 * circleMask.
 */
fun ImageView.buildImageType(type: Int, circleMask: Boolean = false, isWhite: Boolean = false) {
    setImageResource(
        when (type) {
            1 -> R.drawable.ic_activity_type_guided_visit
            2 -> R.drawable.ic_activity_type_excursion
            3 -> R.drawable.ic_activity_type_private
            else -> R.drawable.ic_activity_type_other
        }
    )
    // Each branch also resets the tint and the background, so a reused ImageView keeps nothing
    // from an earlier type.
    if (isWhite) setColorFilter(Color.WHITE) else clearColorFilter()
    if (circleMask) setBackgroundResource(R.drawable.bg_circle_activity_type) else background = null
}
