/*
 * Joda-Time implementation that formats in the device locale and takes days in the default time
 * zone.
 */
package com.braririo.core.app.commons.date

import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import java.util.Locale

/**
 * Dates in the device's time zone and language; a day is identified by the millis of its start.
 */
open class CoreDateUtilsImpl : CoreDateUtils {

    override fun transform(date: LocalDate, pattern: String): String =
        DateTimeFormat.forPattern(pattern).withLocale(Locale.getDefault()).print(date)

    /**
     * Start of day in the default zone; where a clock change skips midnight, Joda gives the first
     * valid instant.
     */
    override fun getMillis(date: LocalDate): Long = date.toDateTimeAtStartOfDay().millis

    override fun nowWithZeroMillisDay(): DateTime = DateTime.now().withTimeAtStartOfDay()

    override fun nowLocalDate(): LocalDate = LocalDate.now()

    /**
     * The default zone decides the day, so the same millis can fall on different days on devices
     * in different zones.
     */
    override fun withZeroMillisDayLocalDate(millis: Long): LocalDate? = DateTime(millis).withTimeAtStartOfDay().toLocalDate()

    override fun formatDateFromText(dateText: String): String =
        transform(LocalDate.parse(dateText), CoreDateUtils.EEEE_D_MMMM_FORMAT)
}
