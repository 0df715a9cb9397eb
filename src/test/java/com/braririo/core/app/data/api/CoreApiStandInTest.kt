/*
 * Runs the real API stack against a BackendServer started for each test, and checks each endpoint
 * family by the values it returns. setUp starts the server first, because its url must be stored
 * under KEY_API_URL before ApiManagerImpl is built. The CoreManager globals are set before any
 * call reads them. The api and braririo getters call getInstance on every access with the current
 * apiUrl. Calls return LiveData, and the private helpers give the shared await a condition:
 * finished waits for a status other than LOADING, while the ApiResponse form takes the first
 * value.
 */
package com.braririo.core.app.data.api

import android.content.Context
import androidx.lifecycle.LiveData
import com.braririo.await
import com.braririo.app.commons.date_utils.DateUtilsImpl
import com.braririo.app.commons.language_utils.LanguageUtilsImpl
import com.braririo.app.commons.preferences.SharedPreferencesManagerImpl
import com.braririo.app.commons.url_utils.UrlUtilsImpl
import com.braririo.app.data.api.ApiManagerImpl
import com.braririo.app.CityGuidesApplication
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.logger.LoggerImpl
import com.braririo.core.app.commons.preferences.CoreSharedPreferencesManager
import com.braririo.core.app.data.api.responses.ApiResponse
import com.braririo.core.app.data.executors.AppExecutors
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.models.Status
import com.braririo.core.modules.availability_activity.data.model.api.CoreAvailabilityActivityRequestModel
import com.braririo.core.modules.booking_process_calendar.data.api.models.BookingCalendarRequestModel
import com.braririo.core.modules.booking_process_calendar.data.repositories.BookingCalendarRepository
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.api.BookingPricesRequestModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.models.BookingGroupType
import com.braririo.core.modules.bookings.modify_booking.data.api_models.RequestCalendarModifyBookingModel
import com.braririo.core.modules.bookings.modify_booking.data.models.CoreBookingCalendarModel
import com.braririo.core.modules.cart.data.models.api.AddItemCartRequestModel
import com.braririo.core.modules.confirm_booking_changes.data.api.ChangesBookingRequestModel
import com.braririo.core.modules.location_activity.data.api.CoreAuthTokenRequestModel
import com.braririo.stubs.backend.BackendServer
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Each endpoint family the jobs call, through CoreManager.apiManager (Retrofit, the response
 * treatment, the LiveData call adapter) against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CoreApiStandInTest {

    private val server = BackendServer()
    /**
     * Fixed when the instance is built. Every requested date is derived from it, so the
     * expectations depend on what the backend serves relative to the current day.
     */
    private val today = LocalDate.now()
    private val api get() = CoreManager.apiManager.getInstance(CoreApiEndPoint::class.java, CoreManager.urlUtils.apiUrl)
    private val braririo get() = CoreManager.apiManager.getInstance(CoreApiBraririo::class.java, CoreManager.urlUtils.apiUrl)

    @Before
    fun setUp() {
        server.start()
        val app = RuntimeEnvironment.getApplication()
        CoreManager.contextLambda = { app }
        CoreManager.gsonSetup()
        CoreManager.executors = AppExecutors()
        CoreManager.logger = LoggerImpl()
        CoreManager.languageUtils = LanguageUtilsImpl()
        CoreManager.dateUtils = DateUtilsImpl()
        CoreManager.urlUtils = UrlUtilsImpl()
        CoreManager.sharedPreferences = SharedPreferencesManagerImpl()
        // commit writes synchronously, so the server URL is already stored when apiUrl is first
        // read.
        app.getSharedPreferences(SharedPreferencesManagerImpl.PREF_NAME, Context.MODE_PRIVATE).edit()
            .putString(CoreSharedPreferencesManager.KEY_API_URL, server.url).commit()
        // The application's response treatment is attached, so bare list bodies come back wrapped
        // just as in the app.
        CoreManager.apiManager = ApiManagerImpl("device-1", app.packageName).also { it.withResponseTreatment(CityGuidesApplication.withResponseTreatment()) }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun activitiesOfTheCityAndTheirHtmlParts() {
        // The city list holds four activities. Activity 101 is checked for its name, its USD
        // minimum price and its single category.
        val activities = api.getActivitiesByCity("es", "valladolid").await().body!!.results
        assertEquals(4, activities.size)
        val visit = activities.first { it.id == 101 }
        assertEquals("Visita guiada por Valladolid", visit.name)
        assertEquals(10.8, visit.minPrice!!.usd, 0.001)
        assertEquals("1", visit.categories!!.single().categoryId)

        // The detail parts arrive as HTML built by the adapters. The prices part must be a table
        // that includes "10.80 USD".
        val html = api.getActivityDetailsHtml("es", "es/valladolid/visita-guiada/", "USD").await().body!!.braririoActivityDetails
        assertTrue(html.descriptionHtml.startsWith("<p>Descubre"))
        assertTrue(html.pricesHtml, html.pricesHtml.startsWith("<table>") && "10.80 USD" in html.pricesHtml)
        assertTrue("<b>Marta</b> 5/5" in html.commentsHtml)
        assertTrue("<b>Guías de Valladolid</b>" in html.providerInfoHtml)
    }

    @Test
    fun bookingCalendarAndModifyCalendar() {
        // The repository path over twenty days from today. finished waits past LOADING, and data
        // must then be present.
        val calendar = BookingCalendarRepository().getBookingCalendar(BookingCalendarRequestModel(102, "$today", "${today.plusDays(20)}"))
            .finished().data!!
        val days = calendar.allDaysMillis.map { LocalDate(it) }
        // Joda numbers SATURDAY 6 and SUNDAY 7, so this checks that activity 102 is offered only
        // on weekends, with one 09:00 slot on its first day.
        assertTrue(days.isNotEmpty() && days.all { it.dayOfWeek >= DateTimeConstants.SATURDAY })
        assertEquals(listOf("09:00"), calendar.getHours(days.first()))

        // The modify calendar for booking 70003 over four days offers 11:00 on its first day.
        val modify = api.getCalendarModifyBooking(RequestCalendarModifyBookingModel(today, today.plusDays(4), 70003)).await().body!!.data
        assertEquals(listOf("11:00"), modify.getHours(LocalDate(modify.allDaysMillis.first())))
    }

    @Test
    fun pricesAvailabilityAndCart() {
        val date = visitDay()
        // Prices for activity 101 at 10:30: two product types, an offer price of 8.5 for ticket
        // type 11, and individual booking.
        val prices = api.getBookingPricesByActivityId(BookingPricesRequestModel(101, date, "10:30", "GBP")).await().body!!.data
        assertEquals(listOf("Visita en español", "Visita en inglés"), prices.productTypes.map { it.text })
        assertEquals(8.5, prices.passengersPricesTypes.first { it.ticketTypeId == 11 }.offerPrice!!, 0.001)
        assertEquals(BookingGroupType.INDIVIDUAL.value, prices.individualOrGroup)

        val token = braririo.getToken(CoreAuthTokenRequestModel("app", "secret")).await().body!!
        // The token's expiresIn must lie in the future before it is used in the Bearer header.
        assertTrue(token.expiresIn.isAfter(LocalDateTime.now()))
        val auth = "Bearer ${token.token}"

        // Two tickets of type 11 give one cart item totalling 20.0 and an action path that starts
        // with the cart query.
        val cart = braririo.addItemCart(auth, booking(101, date, "10:30", 11 to 2)).await().body!!
        assertTrue(cart.action.startsWith("/cart?p="))
        assertEquals(20.0, cart.items.single().totalPrice, 0.001)

        // The cart holds 2 of the slot's 20 places, so 18 fit and 19 do not.
        assertEquals(18, braririo.getAvailabilityActivity(auth, 101, booking(101, date, "10:30", 11 to 18)).await().body!!.vacancies)
        // 19 exceeds the 18 left, so the backend answers 409, and errorMessage carries its text.
        val full = braririo.getAvailabilityActivity(auth, 101, booking(101, date, "10:30", 11 to 19)).await()
        assertEquals(409, full.code)
        assertTrue(full.errorMessage, "is not available for date" in full.errorMessage)

        // An activity without hours: no time in the query or the body.
        assertTrue(braririo.getAvailabilityActivity(auth, 103, booking(103, date, null, 41 to 1)).await().body!!.available)
        // Adding to the existing cart keeps its cartId and appends activity 103 after 101.
        val added = braririo.addItemCartToExistingCart(auth, cart.cartId, booking(103, date, null, 41 to 1)).await().body!!
        assertEquals(cart.cartId, added.cartId)
        assertEquals(listOf(101, 103), added.items.map { it.activityId })
    }

    @Test
    fun bookingVoucherModifyAndCancel() {
        // Booking 70001 with second key 4417 must be modifiable, have a QR or barcode, show a
        // cancel price, and have one provider email.
        val booking = api.getBookingActivityDetail(70001, 4417).await().body!!
        assertEquals("Visita guiada por Valladolid", booking.title)
        assertEquals(3, booking.people)
        assertTrue(booking.isModifiable() && booking.hasQrOrBarcode() && booking.hasCancelPrice())
        assertEquals(listOf("reservas@guias-valladolid.example"), booking.providerEmails)
        assertEquals("Plaza Mayor, 47001 Valladolid", booking.meetingPoint!!.fullAddress)

        // The voucher URL is a format string filled with the language, the booking id and the pin.
        val pdfUrl = String.format(CoreManager.urlUtils.urlDownloadActivityVoucherPdf, "es", booking.id, booking.pin)
        // Fetched synchronously with execute. The body must start with the PDF header.
        assertTrue(api.downloadFileWithDynamicUrlSync(pdfUrl).execute().body()!!.string().startsWith("%PDF-"))

        // Every field is copied from the current booking and only the email changes, so the
        // request differs in that one value.
        val changes = ChangesBookingRequestModel(booking.id).apply {
            date = booking.date; time = booking.time; name = booking.name; surname = booking.surname
            email = "lucia.nueva@example.com"; phonePrefix = booking.phonePrefix; phone = booking.phone
        }
        assertTrue(api.modifyBookingActivity(changes).await().body!!.errors!!.isEmpty())
        val modified = api.getBookingActivityDetail(70001, 4417).await().body!!
        assertEquals("lucia.nueva@example.com", modified.email)
        // A saved change leaves the booking marked as having a change pending.
        assertTrue(modified.isPendingReservationChange())

        assertTrue(api.cancelBookingActivity(70001, 4417).await().body!!.errors!!.isEmpty())
        // The first cancel returns no errors. A second cancel of the same booking returns exactly
        // one, and the booking is then no longer modifiable.
        assertEquals(1, api.cancelBookingActivity(70001, 4417).await().body!!.errors!!.size)
        assertFalse(api.getBookingActivityDetail(70001, 4417).await().body!!.isModifiable())
    }

    @Test
    fun httpErrorAndUnreachableServerComeBackAsErrors() {
        val unknown = BookingCalendarRequestModel(999, "$today", "${today.plusDays(5)}")
        // The backend does not know activity 999, so the HTTP error comes back as Status.ERROR
        // carrying the backend's message.
        val error = BookingCalendarRepository().getBookingCalendar(unknown).finished()
        assertEquals(Status.ERROR, error.status)
        assertTrue(error.message!!, "Activity 999 not found" in error.message!!)

        server.stop()
        // With the server stopped the connection fails, which maps to ERROR_NETWORK instead of
        // ERROR.
        assertEquals(Status.ERROR_NETWORK, BookingCalendarRepository().getBookingCalendar(unknown).finished().status)
    }

    /**
     * The first day from three days ahead that is neither a Monday nor one of the two excluded
     * month-day strings.
     */
    private fun visitDay(): String = generateSequence(today.plusDays(3)) { it.plusDays(1) }
        .first { it.dayOfWeek != DateTimeConstants.MONDAY && it.toString("MM-dd") !in setOf("01-01", "12-25") }.toString()

    /**
     * Always product type 1 and EUR. time is null for activities without hours, and the pair maps
     * a ticket type id to a count.
     */
    private fun booking(activityId: Int, date: String, time: String?, passengers: Pair<Int, Int>) = AddItemCartRequestModel().apply {
        setActivityId(activityId); setProductType(1); setDateText(date); setTimeText(time); setCurrencyCode("EUR")
        addPassengers(mapOf(passengers))
    }

    private fun LiveData<CoreResource<CoreBookingCalendarModel>>.finished() = await { it.status != Status.LOADING }

    private fun <T> LiveData<ApiResponse<T>>.await(): ApiResponse<T> = await { true }

}
