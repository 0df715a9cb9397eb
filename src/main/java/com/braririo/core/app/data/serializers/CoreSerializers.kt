/*
 * Gson adapters for servers that send booleans and numbers loosely. The boolean serializer writes
 * a plain JSON boolean and reads several spellings. The two number adapters share readNumber,
 * which turns null and empty text into zero before parsing.
 */
package com.braririo.core.app.data.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Type

/**
 * Booleans sent as true/false, 1/0, or those as text; anything else, or nothing, is false.
 */
class CoreBooleanSerializer : JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
    override fun serialize(src: Boolean, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Boolean {
        // Arrays, objects and JSON null all read as false.
        if (!json.isJsonPrimitive) return false
        val primitive = json.asJsonPrimitive
        return when {
            primitive.isBoolean -> primitive.asBoolean
            // Any nonzero number is true: 2 gives true and 0 gives false.
            primitive.isNumber -> primitive.asInt != 0
            else -> primitive.asString.trim().lowercase() in setOf("true", "1", "yes")
        }
    }
}

/**
 * Reads a number that may come as text; an empty text or null is zero.
 */
private fun <N : Number> JsonReader.readNumber(zero: N, parse: (String) -> N): N {
    return when (peek()) {
        JsonToken.NULL -> { nextNull(); zero }
        // Text is trimmed, so " 3 " parses and "  " gives zero; text that cannot be parsed throws
        // NumberFormatException.
        JsonToken.STRING -> nextString().trim().let { if (it.isEmpty()) zero else parse(it) }
        else -> parse(nextString())
    }
}

class CoreEmptyStringToDoubleTypeAdapter : TypeAdapter<Double>() {
    override fun write(out: JsonWriter, value: Double?) {
        // A null value is written as 0.0, never as JSON null.
        out.value(value ?: 0.0)
    }

    override fun read(reader: JsonReader): Double = reader.readNumber(0.0) { it.toDouble() }
}

class CoreEmptyStringToIntegerTypeAdapter : TypeAdapter<Int>() {
    override fun write(out: JsonWriter, value: Int?) {
        out.value(value ?: 0)
    }

    /**
     * Parsed as a double and then truncated: "12.7" gives 12 and "1e3" gives 1000.
     */
    override fun read(reader: JsonReader): Int = reader.readNumber(0) { it.toDouble().toInt() }
}
