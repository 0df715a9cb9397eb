/*
 * Runs BookingActivityDetailActivity under Robolectric against a BackendServer whose URL is
 * written into the core preferences before any screen is built, so every voucher request goes to
 * it. Each test opens a screen through open, which records its controller for teardown and, unless
 * told otherwise, waits until the content shows and loading has ended. Assertions compare the
 * views with what the server returns when read directly over HTTP. Activity results reach the
 * screen through result, which calls onActivityResult by reflection. Controllers are destroyed
 * before the server stops.
 */
package com.braririo.modules.booking_activity_detail

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.preferences.CoreSharedPreferencesManager
import com.braririo.modules.booking_activity_detail.presentation.BookingActivityDetailActivity
import com.braririo.stubs.backend.BackendServer
import com.braririo.waitFor
import com.google.gson.JsonParser
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * The voucher screen as the app starts it (CityGuidesApplication, an intent with "bookingId" and
 * "bookingPin"), against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class BookingActivityDetailActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test starts and stops a server of its
     * own.
     */
    private val server = BackendServer()
    /**
     * Every controller that open builds is kept here, so tearDown destroys each screen even when
     * an assertion failed partway through.
     */
    private val screens = mutableListOf<ActivityController<BookingActivityDetailActivity>>()

    @Before
    fun setUp() {
        // The server must be running and its URL stored before open, because open waits for a
        // first load that only this server can answer.
        server.start()
        CoreManager.sharedPreferences.preferences.edit()
            .putString(CoreSharedPreferencesManager.KEY_API_URL, server.url).commit()
        // FileProvider keeps the folders of the test that used it first, whose files are gone.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() {
        screens.forEach { it.destroy() }
        server.stop()
    }

    @Test
    fun showsTheBookingTheBackendHolds() {
        val screen = open(70001, "4417")
        // The date is read from the server rather than written here, so the day, month and year
        // assertions hold for whatever date the backend serves.
        val date = LocalDate.parse(JsonParser.parseString(URL(server.url + "voucher/activities/70001/4417").readText())
            .asJsonObject["date"].asString)

        assertEquals("Visita guiada por Valladolid", screen.text(R.id.tvTitleActivityBookingDetail))
        assertEquals("A70001", screen.text(R.id.tvBookingNumber))
        // Count and label are separate views, joined here with a space into one phrase, "3" and
        // "personas".
        assertEquals("3 personas", screen.text(R.id.tvPeople) + " " + screen.text(R.id.tvPeopleLabel))
        assertEquals("${date.dayOfMonth}", screen.text(R.id.tvDayDate))
        // The month name is formatted with the Spanish locale, as the screen shows it, followed by
        // the year.
        assertEquals("${date.toString("MMMM", Locale("es"))} ${date.year}", screen.text(R.id.tvMonthYearDate))
        assertEquals("10:30", screen.text(R.id.tvTime))
        assertEquals("26 €", screen.text(R.id.tvPrice) + " " + screen.text(R.id.tvCurrency))
    }

    @Test
    fun anUnknownBookingShowsTheError() {
        // loaded is false because this booking never becomes visible, so open's wait would never
        // end.
        val screen = open(70001, "1", loaded = false)

        // Both conditions are awaited, so the visibility check below runs only after the failed
        // load has finished.
        waitFor { ShadowToast.getTextOfLatestToast() != null && !screen.isLoading() }
        assertEquals(screen.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.swipeRefreshBooking).visibility)
    }

    @Test
    fun downloadingTheVoucherStoresThePdfTheBackendServedAndOpensIt() {
        val screen = open(70002, "9023")

        // The download runs off the main thread, so the started viewer intent is polled for rather
        // than read at once.
        screen.findViewById<View>(R.id.btnDownloadPdf).performClick()
        var opened: Intent? = null
        waitFor { opened = shadowOf(screen).nextStartedActivity; opened != null }

        // The PDF is fetched again from the server's "es" path, and the stored file must match it
        // byte for byte.
        val served = URL(server.url + "es/voucher/activities/70002/9023/pdf").readBytes()
        assertArrayEquals(served, File(screen.filesDir, "app_voucher_70002_9023.pdf").readBytes())
        // The viewer gets a content URI under the provider's files path instead of a file path,
        // with read permission granted through the intent's flags.
        assertEquals("content://com.braririo.valladolid.provider/files/app_voucher_70002_9023.pdf", opened!!.dataString)
        assertEquals("application/pdf", opened!!.type)
        val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Masking with flags checks that both bits are set and lets any other flags through.
        assertEquals(flags, opened!!.flags and flags)
    }

    @Test
    fun withoutAPdfViewerTheVoucherOffersTheStore() {
        val screen = open(70002, "9023")
        // With checkActivities(true), Robolectric makes startActivity throw
        // ActivityNotFoundException when nothing resolves the intent, which leads the screen to
        // its dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)

        screen.findViewById<View>(R.id.btnDownloadPdf).performClick()

        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(screen.getString(R.string.no_compatible_application_found), ShadowDialog.getLatestDialog().title())
        assertFalse(screen.isLoading())
    }

    @Test
    fun aModifyResultRefreshesTheBooking() {
        val screen = open(70001, "4417")
        // The server's booking is changed first, as the modify screen would do, so the refresh
        // that the result triggers reads 17:00.
        post("activity/modify", """{"id": 70001, "time": "17:00"}""")

        // An empty error list under this key stands for a modification that succeeded.
        screen.result("KEY_MODIFY_BOOKING_ERRORS")

        waitFor { screen.text(R.id.tvTime) == "17:00" && !screen.isLoading() }
        assertEquals(screen.getString(R.string.modify_booking_success_title), ShadowDialog.getLatestDialog().title())
    }

    @Test
    fun aCancelResultShowsTheCancelledDialogThatClosesTheScreen() {
        val screen = open(70001, "4417")

        screen.result("KEY_CANCEL_BOOKING_ERRORS")

        val dialog = ShadowDialog.getLatestDialog()
        // The message embeds the booking number A70001 that the first load showed.
        assertEquals("Tu reserva A70001 se ha cancelado.", dialog.findViewById<TextView>(R.id.tvDescriptionDialog).text.toString())
        dialog.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aRefreshThatFailsTakesTheLoadingAway() {
        val screen = open(70003, "1180")
        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshBooking)
        // Stopping the server after the first load makes the refresh request fail.
        server.stop()

        // Setting isRefreshing does not call the listener, so the private mListener is read and
        // invoked directly, as a pull gesture would.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        waitFor { !swipe.isRefreshing }
        // Idling runs the main-thread updates posted after the refresh ended, before loading is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(screen.isLoading())
    }

    private fun open(id: Long, pin: String, loaded: Boolean = true): BookingActivityDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BookingActivityDetailActivity::class.java)
            .putExtra("bookingId", id)
            .putExtra("bookingPin", pin)
        // The controller is stored before setup, so tearDown destroys it even if create or resume
        // throws.
        val screen = Robolectric.buildActivity(BookingActivityDetailActivity::class.java, intent).also { screens += it }.setup().get()
        // A visible content layout with loading ended counts as a successful first load.
        if (loaded) waitFor { screen.findViewById<View>(R.id.swipeRefreshBooking).visibility == View.VISIBLE && !screen.isLoading() }
        return screen
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads the title view of the app's dialog layout, not a title set with Dialog.setTitle.
     */
    private fun android.app.Dialog.title() = findViewById<TextView>(R.id.tvTitleDialog).text.toString()

    /** What ModifyBookingActivity or CancelBookingActivity hand back for request code 40. */
    private fun Activity.result(key: String) {
        // onActivityResult is protected, so it is looked up on Activity and invoked by reflection;
        // the call dispatches virtually, so the screen's override runs with request code 40 and
        // RESULT_OK.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }
            .invoke(this, 40, Activity.RESULT_OK, Intent().putExtra(key, arrayListOf<String>()))
        // Idling lets whatever the result posted to the main thread run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reading the whole response makes the request complete before the test goes on, and
     * HttpURLConnection's inputStream throws if the server answers with an error status.
     */
    private fun post(path: String, json: String) = (URL(server.url + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        outputStream.use { it.write(json.toByteArray()) }
        inputStream.use { it.readBytes() }
    }
}
