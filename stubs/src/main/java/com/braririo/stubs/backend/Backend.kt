/*
 * Stand-in for the app's backend (the API behind CoreApiEndPoint and CoreApiBraririo): the answers
 * of the endpoints the app's jobs call, computed from the data file valladolid.json and from what
 * was posted. BackendServer serves them over HTTP.
 */
package com.braririo.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Locale
import java.util.UUID
import kotlin.math.roundToLong
import kotlin.random.Random

/**
 * The backend's state: activities with their calendars and prices, bookings (which keep their
 * changes and cancellations), carts and tokens. Not thread-safe: BackendServer calls it from one
 * thread. Every answer is a JSON element; a failure throws Failure with its HTTP status.
 */
class Backend(data: JsonObject, private val today: LocalDate = LocalDate.now()) {

    class Failure(val status: Int, message: String) : Exception(message)

    private class Cart(val id: String, val pin: String, val items: JsonArray = JsonArray())

    private val rates = data.getAsJsonObject("rates").entrySet().associate { it.key to it.value.asDouble }
    private val activities = data.getAsJsonArray("activities").map { it.asJsonObject }
    private val bookings = linkedMapOf<Long, JsonObject>()
    private val cancelled = mutableSetOf<Long>()
    private val carts = mutableMapOf<String, Cart>()
    private val tokens = mutableMapOf<String, LocalDateTime>()

    init {
        data.getAsJsonArray("bookings").map { it.asJsonObject }.forEach { entry ->
            val detail = entry.getAsJsonObject("detail").deepCopy()
            val activity = activity(detail["activityId"].asInt)
            val first = today.plusDays(entry["inDays"].asLong)
            val date = generateSequence(first) { it.plusDays(1) }.take(366).first { dayOffered(activity, it) }
            detail.addProperty("date", date.toString())
            bookings[detail["id"].asLong] = detail
        }
    }

    // Activities

    fun activitiesOfCity(city: String): JsonArray {
        val listings = activities.map { it.getAsJsonObject("listing") }
            .filter { it["cityUrlTranslated"].asString.equals(city, ignoreCase = true) }
        if (listings.isEmpty()) throw Failure(404, "City $city not found")
        return JsonArray().apply {
            listings.forEach { listing ->
                val entry = activity(listing["id"].asInt)
                val cheapest = entry.getAsJsonArray("ticketTypes").map { it.asJsonObject }
                    .filter { it["canBookAlone"].asBoolean }.minByOrNull { paid(it) }
                add(listing.deepCopy().apply {
                    addProperty("currency", "EUR")
                    add("minPrice", cheapest?.let { pricesInAllCurrencies(paid(it)) } ?: JsonNull.INSTANCE)
                    add("officialPrice", cheapest?.let { pricesInAllCurrencies(it["price"].asDouble) } ?: JsonNull.INSTANCE)
                })
            }
        }
    }

    /**
     * The HTML parts of the activity whose urlRelative is path; its prices as data, in currency.
     */
    fun activityPartial(path: String, currency: String?): JsonObject {
        val entry = activities.firstOrNull { it.getAsJsonObject("listing")["urlRelative"].asString.trim('/') == path.trim('/') }
            ?: throw Failure(404, "Activity $path not found")
        val code = currency ?: "EUR"
        val html = entry.getAsJsonObject("html")
        val products = entry.getAsJsonArray("productTypes").associate { it.asJsonObject["id"].asInt to it.asJsonObject["text"].asString }
        val prices = JsonArray().apply {
            entry.getAsJsonArray("ticketTypes").map { it.asJsonObject }.forEach { type ->
                add(JsonObject().apply {
                    addProperty("name", "${products[type["productTypeId"].asInt]} · ${type["label"].asString}")
                    addProperty("price", String.format(Locale.ROOT, "%.2f", convert(paid(type), code)))
                    addProperty("currency", code.uppercase())
                })
            }
        }
        val details = JsonObject().apply {
            listOf("descriptionHtml", "detailsHtml", "cancellationsHtml").forEach { add(it, html[it]) }
            add("prices", prices)
            add("comments", html["comments"])
            add("providerInfo", html["providerInfo"])
        }
        return JsonObject().apply { add("braririoActivityDetails", details) }
    }

    // Booking process

    fun calendar(body: JsonObject): JsonObject {
        val activity = activity(body.int("activityId"))
        return results(calendarDays(activity, body.date("startDate"), body.date("endDate"), null))
    }

    fun prices(body: JsonObject): JsonObject {
        val activity = activity(body.int("activityId"))
        val currency = body.text("currency") ?: "EUR"
        val types = JsonArray().apply {
            activity.getAsJsonArray("ticketTypes").map { it.asJsonObject }.forEach { type ->
                add(type.deepCopy().apply {
                    addProperty("price", convert(type["price"].asDouble, currency))
                    type["offerPrice"]?.let { addProperty("offerPrice", convert(it.asDouble, currency)) }
                })
            }
        }
        return JsonObject().apply {
            add("results", JsonObject().apply {
                add("passengersPricesTypes", types)
                add("productTypes", activity["productTypes"])
                add("individualOrGroup", activity["individualOrGroup"])
            })
        }
    }

    /**
     * A token for any named client, valid for an hour.
     */
    fun auth(body: JsonObject): JsonObject {
        if (body.text("username").isNullOrBlank() || body.text("password").isNullOrBlank()) {
            throw Failure(400, "username and password are required")
        }
        val token = UUID.randomUUID().toString()
        val expiresIn = LocalDateTime.now().plusHours(1).withNano(0)
        tokens[token] = expiresIn
        return JsonObject().apply {
            addProperty("token", token)
            addProperty("expiresIn", expiresIn.toString())
        }
    }

    fun availability(authorization: String?, activityId: Int, query: Map<String, String>): JsonObject {
        checkToken(authorization)
        val item = reserve(activity(activityId), JsonObject().apply { query.forEach { (k, v) -> addProperty(k, v) } })
        return JsonObject().apply {
            addProperty("available", true)
            addProperty("vacancies", vacancies(activity(activityId), LocalDate.parse(item["date"].asString), item.text("time"), null))
        }
    }

    /**
     * Adds the posted booking to cart cartId, or to a new cart when cartId is null.
     */
    fun addToCart(authorization: String?, cartId: String?, body: JsonObject): JsonObject {
        checkToken(authorization)
        val cart = if (cartId == null) null else carts[cartId] ?: throw Failure(404, "Cart $cartId not found")
        val item = reserve(activity(body.int("activityId")), body)
        val target = cart ?: Cart(newCartId(), Random.nextInt(1000, 10000).toString()).also { carts[it.id] = it }
        target.items.add(item)
        return JsonObject().apply {
            addProperty("cartId", target.id)
            addProperty("cartAction", "/cart?p=${target.pin}")
            add("cartItems", target.items)
        }
    }

    // Bookings

    fun voucher(id: Long, pin: Long): JsonObject = booking(id, pin).deepCopy()

    fun voucherPdf(id: Long, pin: Long): ByteArray {
        val booking = booking(id, pin)
        return VoucherPdf.build(listOfNotNull(
            "Bono A$id - ${booking.text("title")}",
            "${booking.text("date")} ${booking.text("time").orEmpty()}".trim(),
            booking.text("peopleAsText"),
            "${booking.text("name")} ${booking.text("surname")}",
            if (id in cancelled) "CANCELADA" else "PIN $pin"
        ))
    }

    /**
     * The days and hours the booking (activityId is its id) could move to; its own places count
     * as free.
     */
    fun modifyCalendar(body: JsonObject): JsonObject {
        val booking = bookings[body.long("activityId")] ?: throw Failure(404, "Booking ${body.long("activityId")} not found")
        val activity = activity(booking["activityId"].asInt)
        return results(calendarDays(activity, body.date("startDate"), body.date("endDate"), booking["id"].asLong))
    }

    fun modify(body: JsonObject): JsonObject {
        val id = body.long("id")
        val booking = bookings[id] ?: throw Failure(404, "Booking $id not found")
        val errors = mutableListOf<String>()
        if (id in cancelled) errors += "La reserva A$id está cancelada"
        else booking.text("notModifiableText")?.takeIf { it.isNotEmpty() }?.let { errors += it }
        val date = body.text("date")?.let { LocalDate.parse(it) } ?: LocalDate.parse(booking["date"].asString)
        val time = if (body.has("time")) body.text("time") else booking.text("time")
        val activity = activity(booking["activityId"].asInt)
        if (!slotOffered(activity, date, time) || vacancies(activity, date, time, id) < booking["people"].asInt) {
            errors += "$date${time?.let { " $it" }.orEmpty()} no está disponible"
        }
        listOf("name", "surname", "email", "phone").filter { body.has(it) && body.text(it).isNullOrBlank() }
            .forEach { errors += "$it no puede estar vacío" }
        if (errors.isEmpty()) {
            booking.addProperty("date", date.toString())
            booking.add("time", time?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE)
            listOf("name", "surname", "email", "phonePrefix", "phone", "comments", "accommodations")
                .filter { body.has(it) }.forEach { booking.add(it, body[it]) }
            booking.addProperty("warnings", PENDING_RESERVATION_CHANGE)
        }
        return errors(errors)
    }

    fun cancel(id: Long, pin: Long): JsonObject {
        val booking = booking(id, pin)
        if (id in cancelled) return errors(listOf("La reserva A$id ya estaba cancelada"))
        cancelled += id
        booking.addProperty("notModifiableText", "Reserva cancelada")
        return errors(emptyList())
    }

    // Rules

    private fun activity(id: Int) = activities.firstOrNull { it.getAsJsonObject("listing")["id"].asInt == id }
        ?: throw Failure(404, "Activity $id not found")

    private fun booking(id: Long, pin: Long) = bookings[id]?.takeIf { it["pin"].asLong == pin }
        ?: throw Failure(404, "Booking $id with pin $pin not found")

    private fun checkToken(authorization: String?) {
        val token = authorization?.removePrefix("Bearer ")?.trim()
        val expiresIn = tokens[token] ?: throw Failure(401, "Invalid token")
        if (!expiresIn.isAfter(LocalDateTime.now())) throw Failure(401, "Expired token")
    }

    private fun schedule(activity: JsonObject) = activity.getAsJsonObject("calendar")

    private fun hours(activity: JsonObject) = schedule(activity).getAsJsonArray("hours").map { it.asString }

    /**
     * A day is offered from today on, on the calendar's weekdays, except on its closed days.
     */
    private fun dayOffered(activity: JsonObject, date: LocalDate): Boolean {
        val calendar = schedule(activity)
        return !date.isBefore(today) &&
            calendar.getAsJsonArray("weekdays").any { it.asInt == date.dayOfWeek.value } &&
            calendar.getAsJsonArray("closed").none { it.asString == "%02d-%02d".format(date.monthValue, date.dayOfMonth) }
    }

    /**
     * A time must be one of the day's hours, or absent when the activity has none.
     */
    private fun slotOffered(activity: JsonObject, date: LocalDate, time: String?): Boolean =
        dayOffered(activity, date) && hours(activity).let { if (it.isEmpty()) time == null else time in it }

    /**
     * Capacity less the people of the carts and of the bookings (not cancelled, not except) in
     * that slot.
     */
    private fun vacancies(activity: JsonObject, date: LocalDate, time: String?, except: Long?): Int {
        val id = activity.getAsJsonObject("listing")["id"].asInt
        fun sameSlot(item: JsonObject) = item["activityId"].asInt == id && item.text("date") == date.toString() && item.text("time") == time
        val inCarts = carts.values.flatMap { cart -> cart.items.map { it.asJsonObject } }.filter(::sameSlot).sumOf { it["people"].asInt }
        val booked = bookings.values.filter { it["id"].asLong !in cancelled && it["id"].asLong != except && sameSlot(it) }
            .sumOf { it["people"].asInt }
        return schedule(activity)["capacity"].asInt - inCarts - booked
    }

    private fun calendarDays(activity: JsonObject, from: LocalDate, to: LocalDate, except: Long?): Map<LocalDate, List<String>> {
        if (to.isBefore(from)) throw Failure(400, "endDate is before startDate")
        return generateSequence(maxOf(from, today)) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }.take(400)
            .filter { dayOffered(activity, it) }
            .mapNotNull { day ->
                val hours = hours(activity)
                val free = hours.filter { vacancies(activity, day, it, except) > 0 }
                when {
                    hours.isEmpty() -> if (vacancies(activity, day, null, except) > 0) day to emptyList() else null
                    free.isEmpty() -> null
                    else -> day to free
                }
            }.toMap()
    }

    /**
     * Checks a booking request (productType, date, time, currency, nP<ticketTypeId> = people) and
     * returns it as a cart item; a slot without room for the people is not available.
     */
    private fun reserve(activity: JsonObject, request: JsonObject): JsonObject {
        val id = activity.getAsJsonObject("listing")["id"].asInt
        val productType = request.int("productType")
        val date = request.date("date")
        val time = request.text("time")
        val currency = request.text("currency") ?: "EUR"
        val types = activity.getAsJsonArray("ticketTypes").map { it.asJsonObject }
        if (types.none { it["productTypeId"].asInt == productType }) throw Failure(400, "Unknown product type $productType")
        val passengers = request.keySet().filter { it.startsWith("nP") }.associate { it.removePrefix("nP").toInt() to request.int(it) }
            .filterValues { it > 0 }
        if (passengers.isEmpty()) throw Failure(400, "No passengers")
        var total = 0.0
        passengers.forEach { (ticketTypeId, count) ->
            val type = types.firstOrNull { it["ticketTypeId"].asInt == ticketTypeId && it["productTypeId"].asInt == productType }
                ?: throw Failure(400, "Unknown ticket type $ticketTypeId")
            total += paid(type) * count
        }
        val people = passengers.values.sum()
        if (!slotOffered(activity, date, time) || vacancies(activity, date, time, null) < people) {
            throw Failure(409, "Activity $id is not available for date $date${time?.let { " $it" }.orEmpty()}")
        }
        return JsonObject().apply {
            addProperty("activityId", id)
            addProperty("productType", productType)
            addProperty("date", date.toString())
            addProperty("time", time)
            addProperty("people", people)
            addProperty("totalPrice", convert(total, currency))
            addProperty("currency", currency.uppercase())
        }
    }

    private fun paid(type: JsonObject) = (type["offerPrice"] ?: type["price"]).asDouble

    private fun convert(eur: Double, currency: String): Double {
        val rate = rates[currency.uppercase()] ?: throw Failure(400, "Unknown currency $currency")
        return (eur * rate * 100).roundToLong() / 100.0
    }

    private fun pricesInAllCurrencies(eur: Double) = JsonObject().apply {
        rates.keys.forEach { addProperty(it.lowercase(), convert(eur, it)) }
    }

    private fun newCartId() = generateSequence { "C" + List(8) { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("") }
        .first { it !in carts }

    private fun results(days: Map<LocalDate, List<String>>) = JsonObject().apply {
        add("results", JsonObject().apply {
            days.forEach { (day, hours) -> add(day.toString(), JsonArray().apply { hours.forEach { add(it) } }) }
        })
    }

    private fun errors(messages: List<String>) = JsonObject().apply {
        add("errors", JsonArray().apply { messages.forEach { add(it) } })
    }

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun JsonObject.int(name: String): Int =
        text(name)?.toDoubleOrNull()?.toInt() ?: throw Failure(400, "$name is required")

    private fun JsonObject.long(name: String): Long =
        text(name)?.toDoubleOrNull()?.toLong() ?: throw Failure(400, "$name is required")

    private fun JsonObject.date(name: String): LocalDate =
        text(name)?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: throw Failure(400, "$name must be a yyyy-MM-dd date")

    companion object {
        /**
         * The warning a changed booking carries (the booking detail's isPendingReservationChange).
         */
        const val PENDING_RESERVATION_CHANGE = "pendingReservationChange"

        fun load(): Backend = Backend(
            Backend::class.java.getResourceAsStream("valladolid.json")!!.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
        )
    }
}
