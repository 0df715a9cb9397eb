/*
 * Splits an optional date into its year, month and day numbers, each 0 for a padding day that has
 * no date.
 */
package com.braririo.core.app.presentation.calendar.model

import org.joda.time.LocalDate

/**
 * A day of the calendar; days that pad a month's first and last weeks have no date.
 */
class Day(val localDate: LocalDate?) {

    val yearNumber: Int get() = localDate?.year ?: 0

    /**
     * 1 to 12.
     */
    val monthNumber: Int get() = localDate?.monthOfYear ?: 0

    val dayNumber: Int get() = localDate?.dayOfMonth ?: 0
}
