/*
 * Stand-in for the app's backend (the API behind CoreApiEndPoint and CoreApiBraririo): an HTTP
 * server on 127.0.0.1 that serves Backend's answers. Tests start and stop it in-process; main()
 * runs it for the start command. The app reaches it through the "api_url" preference.
 */
package com.braririo.stubs.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Endpoints (paths under the base URL; {lang} is any language, the data is in Spanish):
 * GET {lang}/activities/{city}, GET {lang}/activity_partial/{urlRelative}?currency=,
 * POST getCalendarByDatesAndActivityId, POST getPricesByActivityId, POST v1/auth/,
 * GET v1/availability/{activityId}/?productType=&date=&time=&currency=&nP<ticketTypeId>=,
 * POST v1/cart/ and v1/cart/{cartId}/, GET voucher/activities/{id}/{pin},
 * GET {lang}/voucher/activities/{id}/{pin}/pdf, POST modifyBookingSchedule, POST activity/modify,
 * GET activity/cancel/{id}/{pin}. A failure answers {"errors": ["message"]} with its status.
 */
class BackendServer(private val requestedPort: Int = 0) {

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private lateinit var backend: Backend

    val port: Int get() = server?.address?.port ?: throw IllegalStateException("Backend stand-in not started")

    /**
     * The base URL to store as the app's "api_url" preference.
     */
    val url: String get() = "http://127.0.0.1:$port/"

    /**
     * Starts with the data file's state; requests are answered one at a time.
     */
    fun start(): BackendServer {
        backend = Backend.load()
        val executor = Executors.newSingleThreadExecutor { Thread(it, "backend-stand-in").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0).apply {
            createContext("/") { exchange -> exchange.use { answer(it) } }
            this.executor = executor
            start()
        }
        this.executor = executor
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    private fun answer(exchange: HttpExchange) {
        val (status, type, body) = try {
            when (val reply = route(exchange)) {
                is ByteArray -> Triple(200, "application/pdf", reply)
                else -> Triple(200, JSON, gson.toJson(reply as JsonElement).toByteArray())
            }
        } catch (e: Backend.Failure) {
            Triple(e.status, JSON, errorBody(e.message))
        } catch (e: Exception) {
            Triple(500, JSON, errorBody(e.toString()))
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun route(exchange: HttpExchange): Any {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val auth = exchange.requestHeaders.getFirst("Authorization")
        fun body(): JsonObject = runCatching { JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject }
            .getOrElse { throw Backend.Failure(400, "The body must be a JSON object") }
        fun number(i: Int): Long = path[i].toLongOrNull() ?: throw Backend.Failure(404, "${path[i]} not found")
        fun at(vararg segments: String) = segments.withIndex().all { (i, s) -> s == "*" || path.getOrNull(i) == s }
        val get = method == "GET"
        val post = method == "POST"
        return when {
            get && path.size == 3 && at("*", "activities") -> backend.activitiesOfCity(path[2])
            get && path.size > 2 && at("*", "activity_partial") -> backend.activityPartial(path.drop(2).joinToString("/"), query["currency"])
            post && path.size == 1 && at("getCalendarByDatesAndActivityId") -> backend.calendar(body())
            post && path.size == 1 && at("getPricesByActivityId") -> backend.prices(body())
            post && path.size == 2 && at("v1", "auth") -> backend.auth(body())
            get && path.size == 3 && at("v1", "availability") -> backend.availability(auth, number(2).toInt(), query)
            post && path.size in 2..3 && at("v1", "cart") -> backend.addToCart(auth, path.getOrNull(2), body())
            get && path.size == 4 && at("voucher", "activities") -> backend.voucher(number(2), number(3))
            get && path.size == 6 && at("*", "voucher", "activities", "*", "*", "pdf") -> backend.voucherPdf(number(3), number(4))
            post && path.size == 1 && at("modifyBookingSchedule") -> backend.modifyCalendar(body())
            post && path.size == 2 && at("activity", "modify") -> backend.modify(body())
            get && path.size == 4 && at("activity", "cancel") -> backend.cancel(number(2), number(3))
            else -> throw Backend.Failure(404, "No endpoint for $method /${path.joinToString("/")}")
        }
    }

    private fun errorBody(message: String?) =
        gson.toJson(JsonObject().apply { add("errors", JsonArray().apply { add(message.orEmpty()) }) }).toByteArray()

    companion object {
        private const val JSON = "application/json; charset=utf-8"

        /**
         * Runs the stand-in until the process ends: port argument (0 or none = any free port).
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer(args.firstOrNull()?.toInt() ?: 0).start()
            println("Backend stand-in listening on ${server.url}")
            Thread.currentThread().join()
        }
    }
}
