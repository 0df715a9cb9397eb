/*
 * Turns the booking calendar JSON into a CoreBookingCalendarModel: days are parsed and sorted,
 * then nested by year and month, with their millis listed alongside in the same order.
 */
package com.braririo.core.modules.bookings.modify_booking.data

import com.braririo.core.app.commons.coreDateUtils
import com.braririo.core.modules.bookings.modify_booking.data.models.CoreBookingCalendarModel
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.joda.time.LocalDate
import java.lang.reflect.Type

/**
 * A booking calendar sent as {"yyyy-MM-dd": ["HH:mm", ...], ...}: the bookable days and, for each,
 * its hours (none for a day without fixed hours). Days come out in date order.
 */
class CoreCalendarModifyBookingGsonAdapter : JsonDeserializer<CoreBookingCalendarModel> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CoreBookingCalendarModel {
        // Anything but an object, such as JSON null or an array, gives the model's default.
        if (!json.isJsonObject) return CoreBookingCalendarModel()
        // LocalDate.parse throws on a key that is not an ISO date; a non-array value gives the day
        // no hours.
        val days = json.asJsonObject.entrySet()
            .map { (date, hours) ->
                LocalDate.parse(date) to (if (hours.isJsonArray) hours.asJsonArray.map { it.asString }.sorted() else emptyList())
            }
            .sortedBy { it.first }
        // groupBy keeps encounter order, so years, months and each month's days stay in date
        // order.
        val dateMap = days.groupBy { it.first.year }.mapValues { (_, inYear) ->
            inYear.groupBy { it.first.monthOfYear }.mapValues { (_, inMonth) -> inMonth.toMap() }
        }
        return CoreBookingCalendarModel(dateMap, days.map { coreDateUtils.getMillis(it.first) })
    }
}
