/*
 * Date helpers built on Joda-Time: pattern formatting, start-of-day instants and today's date,
 * with the patterns callers pass to transform.
 */
package com.braririo.core.app.commons.date

import org.joda.time.DateTime
import org.joda.time.LocalDate

interface CoreDateUtils {

    fun transform(date: LocalDate, pattern: String): String

    fun getMillis(date: LocalDate): Long

    /**
     * Today truncated to the start of the day, so two instants on the same day compare equal.
     */
    fun nowWithZeroMillisDay(): DateTime

    fun nowLocalDate(): LocalDate

    fun withZeroMillisDayLocalDate(millis: Long): LocalDate?

    /**
     * A "yyyy-MM-dd" date as the long text the screens show, for example "martes, 3 de marzo".
     */
    fun formatDateFromText(dateText: String): String

    companion object {
        const val YYYY_MM_DD_FORMAT = "yyyy-MM-dd"
        const val EEEE_DD_MMMM_YYYY_FORMAT = "EEEE, dd MMMM yyyy"
        const val EEEE_D_MMMM_FORMAT = "EEEE, d MMMM"
    }
}
