/*
 * Drives the booking screens in Robolectric against a local BackendServer. Each test points the
 * API URL preference at the server. It then builds the calendar or passengers activity from its
 * calling intent, taps views, and runs the main looper until the awaited UI state appears. The
 * tests check the results on screen, in the cart or through direct API calls. Dates are counted
 * from today, so the expected bookable days are recomputed with the same rules as the server's
 * calendar: no past days, no Mondays, no 01-01 or 12-25.
 */
package com.braririo.core.modules.bookings

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.braririo.await
import com.braririo.dayCells
import com.braririo.pick
import com.braririo.waitFor
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.cart.CartManager
import com.braririo.core.app.domain.models.Status
import com.braririo.core.app.presentation.spinners.SpinnerHintView
import com.braririo.core.modules.booking_process_calendar.data.api.models.BookingCalendarRequestModel
import com.braririo.core.modules.booking_process_calendar.data.repositories.BookingCalendarRepository
import com.braririo.core.modules.bookings.booking_process_passenger_type.presentation.BookingProcessPassengerTypeActivity
import com.braririo.core.modules.bookings.modify_booking.data.models.CoreBookingCalendarModel
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.core.modules.presentation.BookingCalendarActivity
import com.braririo.core.app.commons.preferences.CoreSharedPreferencesManager
import com.braririo.core.app.data.api.CoreApiBraririo
import com.braririo.core.modules.cart.data.models.api.AddItemCartRequestModel
import com.braririo.core.modules.location_activity.data.api.CoreAuthTokenRequestModel
import com.braririo.stubs.backend.BackendServer
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The native booking against the stand-in backend, with the app's CityGuidesApplication: the
 * calendar (BookingCalendarActivity) and the passengers screen (BookingProcessPassengerTypeActivity)
 * with its prices, availability check and cart.
 */
@RunWith(RobolectricTestRunner::class)
class NativeBookingTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own server, started in
     * setUp and stopped in tearDown.
     */
    private val server = BackendServer()
    /**
     * Read once per test, so the expected days and the dates sent to the server agree even if the
     * test runs past midnight.
     */
    private val today = LocalDate.now()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        // commit() writes synchronously, so the server's address is stored before any repository
        // or screen reads KEY_API_URL.
        CoreManager.sharedPreferences.preferences.edit().putString(CoreSharedPreferencesManager.KEY_API_URL, server.url).commit()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun calendarEnablesTheBookableDaysAndShowsThePickedDaysHours() {
        // The stand-in's visit (101): Tuesday to Sunday at 10:30 and 17:00, closed on 01-01 and 12-25.
        val calendar = BookingCalendarRepository().getBookingCalendar(
            BookingCalendarRequestModel(101, "$today", "${today.plusMonths(2)}")
        ).await { it.status != Status.LOADING }.data!!
        // The screen is built with the calendar the repository returned, so its day cells reflect
        // the server's days.
        val screen = Robolectric.buildActivity(
            BookingCalendarActivity::class.java,
            BookingCalendarActivity.getCallingIntent(context, activity(101), calendar)
        ).setup().get()

        // A cell counts as disabled only when its text colour equals grey_06; any other colour
        // counts as bookable.
        val disabled = ContextCompat.getColor(context, R.color.grey_06)
        val cells = dayCells(screen)
        assertTrue(cells.isNotEmpty())
        // For each shown day the expected state is rebuilt: for example, a Monday or 12-25 must be
        // grey, and a Tuesday after today must not.
        cells.forEach { (day, cell) ->
            val bookable = !day.isBefore(today) && day.dayOfWeek != DateTimeConstants.MONDAY &&
                day.toString("MM-dd") !in setOf("01-01", "12-25")
            assertEquals("$day", bookable, cell.currentTextColor != disabled)
        }

        // Index 1 takes the second bookable day, so the calendar must hold at least two.
        val picked = calendar.allDaysMillis.map { LocalDate(it) }[1]
        screen.pick(picked)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.containerHours).visibility)
        // Only visible radio buttons are read; the visit has two hours, so the third button stays
        // hidden.
        assertEquals(listOf("10:30", "17:00"), listOf(R.id.radioBtnFirst, R.id.radioBtnSecond, R.id.radioBtnThird)
            .map { screen.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() })

        // The second button holds 17:00. The started intent carries that hour and the date in
        // LocalDate's yyyy-MM-dd form.
        screen.findViewById<View>(R.id.radioBtnSecond).performClick()
        screen.findViewById<View>(R.id.btnContinue).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals("$picked", next.getStringExtra("KEY_DATE"))
        assertEquals("17:00", next.getStringExtra("KEY_HOUR"))
    }

    @Test
    fun anotherDayDropsThePreviousDaysHours() {
        val first = today.plusDays(1)
        // The calendar is built by hand as year → month → day → hours. The first day has three
        // hours, so all three radio buttons are used.
        val hours = mapOf(first.year to mapOf(first.monthOfYear to mapOf(first to listOf("09:00", "12:00", "18:00"))))
        // addIfNotExists adds the next day with one hour and the day after with a null hour,
        // giving three days with 3, 1 and no hours.
        val calendar = CoreBookingCalendarModel(hours, listOf(CoreManager.dateUtils.getMillis(first))).apply {
            addIfNotExists(first.plusDays(1), "11:00")
            addIfNotExists(first.plusDays(2), null)
        }
        val screen = Robolectric.buildActivity(
            BookingCalendarActivity::class.java,
            BookingCalendarActivity.getCallingIntent(context, activity(104), calendar)
        ).setup().get()
        // The screen opens on the first day, whose three hours show the third button.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.radioBtnThird).visibility)

        screen.pick(first.plusDays(1))
        // Picking the one-hour day must hide the leftover third button and put 11:00 in the first.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.radioBtnThird).visibility)
        assertEquals("11:00", screen.findViewById<TextView>(R.id.radioBtnFirst).text.toString())

        screen.pick(first.plusDays(2))
        // A day with no hours hides the whole hours container, and continuing passes no KEY_HOUR.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.containerHours).visibility)
        screen.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(null, shadowOf(screen).nextStartedActivity.getStringExtra("KEY_HOUR"))
    }

    @Test
    fun totalFollowsThePassengersAndNobodyCannotContinue() {
        // visitDay is at least three days ahead and is never a closed day, so 10:30 is offered.
        val screen = passengers(101, visitDay(), "10:30")
        // Row positions in the passenger-type list: 0 is the adult row, 1 the child row.
        val adult = 0
        val child = 1

        // With nobody chosen, Continue only shows a toast.
        screen.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(context.getString(R.string.select_the_number_of_people), ShadowToast.getTextOfLatestToast())

        // The adult pays the offer price, 10; a child (6) comes only with an adult.
        assertFalse(screen.rowButton(child, R.id.btnPlusPassenger).isEnabled)
        // Two adults at 10 and one child at 6 give 26; removing an adult gives 10 + 6 = 16.
        screen.tap(adult, R.id.btnPlusPassenger)
        screen.tap(adult, R.id.btnPlusPassenger)
        screen.tap(child, R.id.btnPlusPassenger)
        assertEquals(price(26.0), screen.total())
        screen.tap(adult, R.id.btnMinusPassenger)
        assertEquals(price(16.0), screen.total())

        // The English visit has its own rows, with nobody chosen.
        screen.findViewById<SpinnerHintView>(R.id.spinnerTypeActivity).setItemSelected("Visita en inglés")
        // Switching the visit type reloads the rows, so the looper is run before the total is
        // read.
        screen.idle()
        assertEquals(price(0.0), screen.total())
        screen.tap(adult, R.id.btnPlusPassenger)
        // One adult on the English visit costs 14.
        assertEquals(price(14.0), screen.total())
    }

    @Test
    fun availableGroupBookingLandsInTheCart() {
        // The private boat (103) is booked by group size and has no hours.
        CoreManager.sharedPreferences.setCurrencyCodeSelectedByUser("GBP")
        // The date is sent as a yyyy-MM-dd string, three days ahead.
        val date = "${today.plusDays(3)}"
        // The hour is null because this product has no hours.
        val screen = passengers(103, date, null)
        screen.findViewById<SpinnerHintView>(R.id.spinnerPricesGroup).setItemSelected("Grupo de 5 a 8 personas")
        // The currency was chosen before the screen opened, so the total uses the GBP symbol.
        assertEquals(price(59.5, CoreManager.currencyUtils.getSymbolForCurrencyCode("GBP")), screen.total())

        screen.findViewById<View>(R.id.btnContinue).performClick()
        // The looper runs until the added-to-cart dialog shows; its Go to cart button proves which
        // dialog it is.
        screen.idle { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnGoToCart) != null)
        val cart = CartManager.getCart()
        assertTrue(cart.isValid())
        assertEquals(1, cart.totalItems)

        // The booking went into the cart in the user's currency.
        val api = CoreManager.apiManager.getInstance(CoreApiBraririo::class.java, CoreManager.urlUtils.apiUrl)
        // await { true } takes the first response, whatever its status.
        val token = api.getToken(CoreAuthTokenRequestModel("test", "test")).await { true }.body!!.token
        // A second item in EUR is added to the same cart to compare currencies.
        val another = AddItemCartRequestModel().apply {
            setActivityId(103); setProductType(1); setDateText(date); setCurrencyCode("EUR"); addPassengers(mapOf(41 to 1))
        }
        // The first item, added by the screen, must be in GBP, and the second keeps its own EUR.
        val items = api.addItemCartToExistingCart("Bearer $token", cart.cartId, another).await { true }.body!!.items
        assertEquals(listOf("GBP", "EUR"), items.map { it.currency })
    }

    @Test
    fun unavailableBookingShowsTheError() {
        // The wine tour (102) takes 8 people on Saturdays and Sundays at 09:00.
        val weekend = generateSequence(today.plusDays(1)) { it.plusDays(1) }.first { it.dayOfWeek >= DateTimeConstants.SATURDAY }
        val screen = passengers(102, "$weekend", "09:00")
        // Nine adults, one more than the tour takes, so the server's availability check fails.
        repeat(9) { screen.tap(0, R.id.btnPlusPassenger) }

        screen.findViewById<View>(R.id.btnContinue).performClick()
        val error = context.getString(R.string.full_date_and_hour)
        // The looper runs until the full-date toast appears; then nothing is in the cart and the
        // loading overlay is gone.
        screen.idle { ShadowToast.getTextOfLatestToast() == error }
        assertFalse(CartManager.getCart().isValid())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.containerLoading).visibility)
    }

    /**
     * The minimal activity model the calling intents need: id, name and absolute URL.
     */
    private fun activity(id: Int) = CoreBraririoActivityModel().apply {
        this.id = id
        name = "Actividad $id"
        urlAbsolute = "https://www.city-guide.example/es/valladolid/$id/"
    }

    /**
     * The passengers screen is returned only once its total price container is visible, that is,
     * after the prices have loaded.
     */
    private fun passengers(id: Int, date: String, hour: String?): Activity {
        val intent = BookingProcessPassengerTypeActivity.getCallingIntent(context, activity(id), date, hour)
        val screen = Robolectric.buildActivity(BookingProcessPassengerTypeActivity::class.java, intent).setup().get()
        screen.idle { it.findViewById<View>(R.id.containerTotalPrice).visibility == View.VISIBLE }
        return screen
    }

    /**
     * Walks forward from three days ahead to the first day that is not a Monday, 01-01 or 12-25,
     * and returns it as yyyy-MM-dd.
     */
    private fun visitDay() = generateSequence(today.plusDays(3)) { it.plusDays(1) }
        .first { it.dayOfWeek != DateTimeConstants.MONDAY && it.toString("MM-dd") !in setOf("01-01", "12-25") }.toString()

    /**
     * Formats the expected total with the app's own price formatter, so the decimal separator and
     * symbol match the screen; the symbol defaults to euro.
     */
    private fun price(value: Double, symbol: String = "€") = CoreManager.priceUtils.formatPriceWithCurrencySymbol(value, symbol)

    private fun Activity.total() = findViewById<TextView>(R.id.tvTotalPrice).text.toString()

    /**
     * A RecyclerView has no child rows until it is measured and laid out, so both are forced at an
     * exact 1080×1920 before reading a row.
     */
    private fun Activity.rowButton(row: Int, button: Int): View {
        val recycler = findViewById<RecyclerView>(R.id.recyclerTypePassengerPrices)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        // getChildAt counts laid-out children, which match adapter positions here because nothing
        // has scrolled.
        return recycler.getChildAt(row).findViewById(button)
    }

    private fun Activity.tap(row: Int, button: Int) {
        // Idling after each tap lets the total be recomputed before the next assertion.
        rowButton(row, button).performClick()
        idle()
    }

    /**
     * Runs the main looper, while the stand-in answers, until done holds (once when done is not
     * given).
     */
    private fun Activity.idle(done: (Activity) -> Boolean = { true }) = waitFor { done(this) }
}
