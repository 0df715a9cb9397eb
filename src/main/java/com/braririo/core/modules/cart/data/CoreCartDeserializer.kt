/*
 * Turns either JSON shape of a cart into one CartModel. The site's names win when both shapes
 * appear. A field that is missing, or is not a primitive, falls back to the other shape's name,
 * then to an empty string or zero.
 */
package com.braririo.core.modules.cart.data

import com.braririo.core.app.data.models.CartModel
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * A cart as the site sends it, {"cartId", "cartPin", "totalItems"}, or as the cart API sends it,
 * {"id", "pin", "items": [...]}, where the count is that of the items.
 */
class CoreCartDeserializer : JsonDeserializer<CartModel> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CartModel? {
        // A null, an array or a bare value gives no cart at all.
        if (!json.isJsonObject) return null
        val cart = json.asJsonObject
        // For example, {"id":"a1","items":[{},{}]} gives cartId "a1", cartPin "" and totalItems 2.
        return CartModel(
            cartId = cart.text("cartId") ?: cart.text("id").orEmpty(),
            cartPin = cart.text("cartPin") ?: cart.text("pin").orEmpty(),
            totalItems = cart.get("totalItems")?.takeIf { it.isJsonPrimitive }?.asInt
                ?: cart.get("items")?.takeIf { it.isJsonArray }?.asJsonArray?.size() ?: 0
        )
    }

    /**
     * Objects, arrays and JSON null read as missing here, so the caller's fallback applies to
     * them.
     */
    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
}
