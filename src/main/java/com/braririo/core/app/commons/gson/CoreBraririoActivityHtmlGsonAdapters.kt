/*
 * Gson deserializers that accept an activity's HTML either as ready text or as JSON data, and
 * always hand the response constructor a String. HtmlGsonAdapter chooses the path by the JSON
 * shape, renders each object through the subclass and wraps the result once.
 */
package com.braririo.core.app.commons.gson

import com.braririo.core.modules.braririo_activity_details.data.api.BraririoActivityPricesHtmlResponse
import com.braririo.core.modules.braririo_activity_details.data.api.CoreBraririoActivityCommentsHtmlResponse
import com.braririo.core.modules.braririo_activity_details.data.api.CoreBraririoActivityProviderInfoHtmlResponse
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * The API sends an activity's prices, comments and provider as HTML text or as data; these
 * adapters turn the data into the HTML that the details screen shows. Null, false or an empty
 * list give an empty text.
 */
abstract class HtmlGsonAdapter<T>(private val build: (String) -> T) : JsonDeserializer<T> {

    protected abstract fun render(item: JsonObject): String

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T = build(
        when {
            // A string is taken as finished HTML and passed on without wrap.
            json.isJsonPrimitive && json.asJsonPrimitive.isString -> json.asString
            // Items that are not objects are skipped. If nothing renders, the empty text stays
            // unwrapped, so an empty list gives "" and not "<table></table>".
            json.isJsonArray -> json.asJsonArray.filter { it.isJsonObject }.joinToString("") { render(it.asJsonObject) }
                .let { if (it.isEmpty()) it else wrap(it) }
            // A lone object is wrapped too; null, booleans and numbers fall through to the empty
            // text.
            json.isJsonObject -> wrap(render(json.asJsonObject))
            else -> ""
        }
    )

    protected open fun wrap(html: String) = html

    /**
     * Null when the field is missing, JSON null, an object or array, or blank; a number such as 25
     * comes back as "25".
     */
    protected fun JsonObject.text(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
}

/**
 * Rows of {"name", "price", "currency"} as a table.
 */
class CoreBraririoActivityPricesHtmlGsonAdapter : HtmlGsonAdapter<BraririoActivityPricesHtmlResponse>(::BraririoActivityPricesHtmlResponse) {
    /**
     * {"price": 25, "currency": "EUR"} gives "25 EUR"; without a currency it gives "25", and
     * without both the cell is empty.
     */
    override fun render(item: JsonObject) =
        "<tr><td>${item.text("name").orEmpty()}</td><td>${listOfNotNull(item.text("price"), item.text("currency")).joinToString(" ")}</td></tr>"

    override fun wrap(html: String) = "<table>$html</table>"
}

/**
 * Reviews of {"author", "rating", "text"}, one paragraph each.
 */
class CoreBraririoActivityCommentsHtmlGsonAdapter : HtmlGsonAdapter<CoreBraririoActivityCommentsHtmlResponse>(::CoreBraririoActivityCommentsHtmlResponse) {
    /**
     * A rating of 4 adds " 4/5" after the bold author; a missing rating adds nothing.
     */
    override fun render(item: JsonObject) =
        "<p><b>${item.text("author").orEmpty()}</b>${item.text("rating")?.let { " $it/5" }.orEmpty()}<br/>${item.text("text").orEmpty()}</p>"
}

/**
 * The provider's {"name", "address", "phone", "email"}, one line each.
 */
class CoreBraririoActivityProviderInfoHtmlGsonAdapter : HtmlGsonAdapter<CoreBraririoActivityProviderInfoHtmlResponse>(::CoreBraririoActivityProviderInfoHtmlResponse) {
    /**
     * listOfNotNull drops missing fields before the join, so no empty line appears.
     */
    override fun render(item: JsonObject) =
        "<p>" + listOfNotNull(item.text("name")?.let { "<b>$it</b>" }, item.text("address"), item.text("phone"), item.text("email"))
            .joinToString("<br/>") + "</p>"
}
