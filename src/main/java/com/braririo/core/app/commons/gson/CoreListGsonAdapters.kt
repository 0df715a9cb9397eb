/*
 * Deserializers for two list models that the API sends in varying shapes; both flatten the JSON
 * with texts and then clean the strings.
 */
package com.braririo.core.app.commons.gson

import com.braririo.core.modules.booking_activity_detail.data.model.CoreBookingErrorsModel
import com.braririo.core.modules.booking_activity_detail.data.model.ProviderEmailsModel
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Every text in an element: a text itself, each text of a list, each value of an object.
 */
internal fun JsonElement.texts(): List<String> = when {
    // Numbers and booleans become text too, so 42 gives "42"; JSON null gives nothing.
    isJsonPrimitive -> listOf(asString)
    // Nested lists are flattened at any depth.
    isJsonArray -> asJsonArray.flatMap { it.texts() }
    // Keys are dropped, so {"date": ["Required"]} gives ["Required"].
    isJsonObject -> asJsonObject.entrySet().flatMap { it.value.texts() }
    else -> emptyList()
}

/**
 * Errors sent as a text, a list, or an object of field to messages; blank messages are dropped.
 */
class CoreModifyBookingActivityErrorsGsonAdapter : JsonDeserializer<CoreBookingErrorsModel> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext) =
        CoreBookingErrorsModel().apply { addAll(json.texts().filter { it.isNotBlank() }) }
}

/**
 * E-mail addresses sent as a list or as one text separated by commas or semicolons.
 */
class ProviderEmailsGsonAdapter : JsonDeserializer<ProviderEmailsModel> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext) =
        ProviderEmailsModel().apply {
            // Split before trimming: " a; b," gives "a" and "b", and the empty piece after the
            // last comma is dropped.
            addAll(json.texts().flatMap { it.split(',', ';') }.map { it.trim() }.filter { it.isNotEmpty() })
        }
}
