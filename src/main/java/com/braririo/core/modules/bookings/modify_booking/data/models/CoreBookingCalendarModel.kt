/*
 * Stores bookable hours per day in a map nested by year, then month, then date, with a list of day
 * timestamps beside it. Both getHours overloads walk the three levels and return an empty list if
 * any level or the day's date is missing. addIfNotExists relies on that empty result to decide
 * whether to add a day.
 */
package com.braririo.core.modules.bookings.modify_booking.data.models

import com.braririo.core.app.commons.coreDateUtils
import com.braririo.core.app.data.models.CoreBaseModel
import com.braririo.core.app.presentation.calendar.model.Day

import java.util.ArrayList
import java.util.HashMap

import org.joda.time.LocalDate

class CoreBookingCalendarModel(
    private var dateMap: Map<Int, Map<Int, Map<LocalDate, List<String>>>> = mapOf(),
    var allDaysMillis: List<Long> = listOf()
) : CoreBaseModel() {

    fun getHours(day: Day) = day.localDate?.let { localDate->
        dateMap[day.yearNumber]
        ?.run { get(day.monthNumber) }
        ?.run { get(localDate) }
        ?: listOf()
    } ?: listOf()

    fun getHours(date: LocalDate) = dateMap[date.year]?.run {
        get(date.monthOfYear)
    }?.run {
        get(date)
    } ?: listOf()

    /**
     * It acts only when the date has no hours yet. In that case it stores the given hour, or an
     * empty list if hour is null, and appends the day's millis once.
     */
    fun addIfNotExists(date: LocalDate, hour: String?){
        if (getHours(date).isEmpty()){
            var year = dateMap[date.year] ?: HashMap()
            var month = year[date.monthOfYear] ?: HashMap()
            val hours = month[date]?.toMutableList() ?: ArrayList()
            hour?.let { hours.add(it) }
            // Each level is rebuilt with + rather than changed in place, and toSortedMap keeps
            // months and dates in ascending order.
            month = (month + mapOf(date to hours.toList())).toSortedMap()
            year = year + mapOf(date.monthOfYear to month.toSortedMap())
            dateMap = dateMap + mapOf(date.year to year.toSortedMap())
            allDaysMillis = (allDaysMillis + coreDateUtils.getMillis(date)).distinct()
        }
    }
}
