/*
 * Holds the four values that CalendarView.build reads, each null until its setter runs. When the
 * first day to show or the selected day is unset, build falls back to another date, and a missing
 * start or end date leaves that side of the range open.
 */
package com.braririo.core.app.presentation.calendar.settings

/**
 * What CalendarView.build shows: the months from the start date's to the end date's (days outside
 * the dates cannot be picked), which month opens first and which day starts selected. All values
 * are the millis of a day's start, as CoreDateUtilsImpl gives them.
 */
class SettingsManager {

    internal var selectedDayMillis: Long? = null
    internal var startDateMillis: Long? = null
    internal var firstDayToShowMillis: Long? = null
    internal var endDateMillis: Long? = null

    fun setSelectedDay(millis: Long) {
        selectedDayMillis = millis
    }

    fun defineStartDate(millis: Long) {
        startDateMillis = millis
    }

    fun defineFirstDayToShow(millis: Long) {
        firstDayToShowMillis = millis
    }

    fun defineEndDate(millis: Long) {
        endDateMillis = millis
    }
}
