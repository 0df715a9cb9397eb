/*
 * Gson adapters for LocalDate, Date and Calendar that share the lenient reader toDateTime. Date
 * and Calendar are written with a numeric offset and LocalDate as a plain day, and null maps to
 * JSON null in both directions.
 */
package com.braririo.core.app.commons.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat
import java.lang.reflect.Type
import java.util.Calendar
import java.util.Date

/**
 * Reads a date sent as epoch millis, as "yyyy-MM-dd HH:mm:ss" or as ISO 8601 ("2020-03-01",
 * "2020-03-01T14:05:00+0100"); an empty text is no date.
 */
internal fun JsonElement.toDateTime(): DateTime? {
    if (isJsonNull) return null
    // An object or array makes asJsonPrimitive throw IllegalStateException instead of giving null.
    val primitive = asJsonPrimitive
    // Numbers are taken as epoch millis in the default zone.
    if (primitive.isNumber) return DateTime(primitive.asLong)
    val text = primitive.asString.trim()
    if (text.isEmpty()) return null
    // Length 19 with a space at index 10 marks text like "2020-03-01 14:05:00", which is parsed in
    // the default zone. All other text goes to the ISO parser, which throws
    // IllegalArgumentException on text it cannot read.
    return if (text.length == 19 && text[10] == ' ') DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(text)
    else ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(text)
}

/**
 * Z prints the offset without a colon, as in "+0100"; the printed time is in the default zone.
 */
private val ISO_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")

/**
 * LocalDate as "yyyy-MM-dd".
 */
class CoreLocalDateGsonAdapter : JsonSerializer<LocalDate>, JsonDeserializer<LocalDate> {
    override fun serialize(src: LocalDate?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        src?.let { JsonPrimitive(it.toString("yyyy-MM-dd")) } ?: JsonNull.INSTANCE

    // Keeps the day in the parsed offset and drops the time of day.
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalDate? =
        json.toDateTime()?.toLocalDate()
}

class CoreDateGsonAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {
    override fun serialize(src: Date?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        src?.let { JsonPrimitive(ISO_FORMAT.print(it.time)) } ?: JsonNull.INSTANCE

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? =
        json.toDateTime()?.toDate()
}

class CoreCalendarGsonAdapter : JsonSerializer<Calendar>, JsonDeserializer<Calendar> {
    override fun serialize(src: Calendar?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        src?.let { JsonPrimitive(ISO_FORMAT.print(it.timeInMillis)) } ?: JsonNull.INSTANCE

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Calendar? =
        json.toDateTime()?.toGregorianCalendar()
}
