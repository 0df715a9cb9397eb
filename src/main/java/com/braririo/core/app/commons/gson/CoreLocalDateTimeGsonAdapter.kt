/*
 * Gson adapter for Joda LocalDateTime, written as ISO text without a zone and read through the
 * shared toDateTime.
 */
package com.braririo.core.app.commons.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.joda.time.LocalDateTime
import java.lang.reflect.Type

/**
 * LocalDateTime as ISO 8601 text ("2020-03-01T14:05:00"); read as the dates of CoreDateGsonAdapters.
 */
class CoreLocalDateTimeGsonAdapter : JsonSerializer<LocalDateTime>, JsonDeserializer<LocalDateTime> {
    override fun serialize(src: LocalDateTime?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        src?.let { JsonPrimitive(it.toString()) } ?: JsonNull.INSTANCE

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalDateTime? =
        json.toDateTime()?.toLocalDateTime()
}
