/*
 * Walks the booking detail, modify, confirm-changes and cancel screens in Robolectric against a
 * local BackendServer, passing results between screens by hand. Each screen is opened for result
 * from the one before it. started waits for that request, checks its request code and target
 * class, and builds the next activity from the same intent. returned delivers a finished screen's
 * result back. The outcome is checked through the screens and by reading the booking's voucher
 * JSON straight from the server. Every controller built is stored in screens, so tearDown destroys
 * them all before stopping the server.
 */
package com.braririo.core.modules.modify_booking

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braririo.await
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.preferences.CoreSharedPreferencesManager
import com.braririo.core.app.data.api.CoreApiBraririo
import com.braririo.core.modules.cancel_bookings.presentation.CancelBookingActivity
import com.braririo.core.modules.cart.data.models.api.AddItemCartRequestModel
import com.braririo.core.modules.confirm_booking_changes.presentation.ConfirmBookingChangesActivity
import com.braririo.core.modules.location_activity.data.api.CoreAuthTokenRequestModel
import com.braririo.core.modules.modify_booking.presentation.ModifyBookingActivity
import com.braririo.modules.booking_activity_detail.presentation.BookingActivityDetailActivity
import com.braririo.pick
import com.braririo.stubs.backend.BackendServer
import com.braririo.waitFor
import com.google.gson.JsonParser
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/**
 * Modify, confirm and cancel a booking from its detail screen (CityGuidesApplication), against the
 * stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class ModifyBookingTest {

    /**
     * A new server for each test, so changes made to a booking in one test do not reach the next.
     */
    private val server = BackendServer()
    /**
     * Every controller built by detail and started is added here, so tearDown destroys all of
     * them.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        server.start()
        // The API URL preference is committed synchronously before any screen reads it.
        CoreManager.sharedPreferences.preferences.edit()
            .putString(CoreSharedPreferencesManager.KEY_API_URL, server.url).commit()
    }

    @After
    fun tearDown() {
        // Screens are destroyed before the server stops, while their requests can still reach it.
        screens.forEach { it.destroy() }
        server.stop()
    }

    @Test
    fun aChangedEmailIsTheOneChangeConfirmedAndTheBackendKeepsIt() {
        // Booking 70001 with pin 4417.
        val modify = modify(70001, "4417")
        modify.findViewById<EditText>(R.id.edtEmail).setText("lucia@example.org")
        modify.findViewById<View>(R.id.btnSaveChanges).performClick()
        // The modify screen starts the confirm screen with request code 60.
        val confirm = started<ConfirmBookingChangesActivity>(modify, 60)

        val changes = confirm.findViewById<RecyclerView>(R.id.recyclerBookingChanges)
        // Exactly one change row is expected. row reads its title, old value and new value.
        assertEquals(1, changes.adapter!!.itemCount)
        assertEquals(listOf("Correo electrónico", "lucia.martin@example.com", "lucia@example.org"), changes.row(0))
        confirm.findViewById<View>(R.id.btnSaveChanges).performClick()

        // The confirm screen finishes once the server has accepted the change; then the voucher
        // must hold the new email.
        waitFor { confirm.isFinishing }
        assertEquals("lucia@example.org", voucher(70001, 4417)["email"].asString)
        // Returning the confirm screen's result to the modify screen must make it finish as well.
        assertTrue(returned(confirm, modify).isFinishing)
    }

    @Test
    fun savingWithoutChangesSaysNotModified() {
        // 70001 has no comments or accommodations, 70002 has both.
        listOf(70001L to "4417", 70002L to "9023").forEach { (id, pin) ->
            val modify = modify(id, pin)
            // Saving straight away, with no edits, for a booking without comments and one with
            // both fields.
            modify.findViewById<View>(R.id.btnSaveChanges).performClick()

            // Only the "not modified" toast appears, and no screen is started for result.
            assertEquals(modify.getString(R.string.booking_not_modify), ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(modify).nextStartedActivityForResult)
        }
    }

    @Test
    fun aFirstCommentIsListedAsAChange() {
        // A comment on a booking that had none shows an empty string as its old value.
        val modify = modify(70001, "4417")
        modify.findViewById<EditText>(R.id.edtComments).setText("Vamos con un carrito")
        modify.findViewById<View>(R.id.btnSaveChanges).performClick()

        val changes = started<ConfirmBookingChangesActivity>(modify, 60).findViewById<RecyclerView>(R.id.recyclerBookingChanges)
        assertEquals(listOf("Comentarios", "", "Vamos con un carrito"), changes.row(0))
    }

    @Test
    fun aDayWithoutTheBookedHourTakesOneOfItsOwn() {
        // 70001 is at 10:30; on the next day the visit runs, a cart takes every place at 10:30.
        val booked = LocalDate.parse(voucher(70001, 4417)["date"].asString)
        // The next day after the booked one that is not a Monday, 01-01 or 12-25.
        val day = generateSequence(booked.plusDays(1)) { it.plusDays(1) }
            .first { it.dayOfWeek != DateTimeConstants.MONDAY && it.toString("MM-dd") !in setOf("01-01", "12-25") }
        // A cart item with 20 passengers of type 11 at 10:30 on that day leaves that hour with no
        // places.
        val api = CoreManager.apiManager.getInstance(CoreApiBraririo::class.java, CoreManager.urlUtils.apiUrl)
        val token = api.getToken(CoreAuthTokenRequestModel("test", "test")).await { true }.body!!.token
        api.addItemCart("Bearer $token", AddItemCartRequestModel().apply {
            setActivityId(101); setProductType(1); setDateText("$day"); setTimeText("10:30"); setCurrencyCode("EUR"); addPassengers(mapOf(11 to 20))
        }).await { true }
        val modify = modify(70001, "4417")

        // pick chooses the day in the modify screen's calendar.
        modify.pick(day)
        modify.findViewById<View>(R.id.btnSaveChanges).performClick()

        val changes = started<ConfirmBookingChangesActivity>(modify, 60).findViewById<RecyclerView>(R.id.recyclerBookingChanges)
        // Row 1 is the hour change: the booked 10:30 is full on the new day, so the new value is
        // 17:00.
        assertEquals(listOf(modify.getString(R.string.hour), "10:30", "17:00"), changes.row(1))
    }

    @Test
    fun anEmptyNameIsRefused() {
        val modify = modify(70001, "4417")
        val name = modify.findViewById<EditText>(R.id.edtName)
        // Clearing the name sets the field's required error at once, but Save still opens the
        // confirm screen.
        name.setText("")
        assertEquals(modify.getString(R.string.view_input_text_required), name.error)
        modify.findViewById<View>(R.id.btnSaveChanges).performClick()
        val confirm = started<ConfirmBookingChangesActivity>(modify, 60)

        confirm.findViewById<View>(R.id.btnSaveChanges).performClick()

        // The refusal comes from the server's message toast, not from the app's own check.
        waitFor { ShadowToast.getTextOfLatestToast() == "name no puede estar vacío" }
        // The confirm screen stays open with its loading overlay hidden, and the server still
        // holds the old name.
        assertFalse(confirm.isFinishing)
        assertEquals(View.GONE, confirm.findViewById<View>(R.id.containerLoading).visibility)
        assertEquals("Lucía", voucher(70001, 4417)["name"].asString)
    }

    @Test
    fun cancellingCancelsOnTheBackendAndReturnsToTheDetail() {
        // Detail opens modify with code 40, and modify opens cancel with code 50.
        val detail = detail(70001, "4417")
        detail.findViewById<View>(R.id.imgEdit).performClick()
        val modify = started<ModifyBookingActivity>(detail, 40)
        modify.findViewById<View>(R.id.btnCancelBooking).performClick()
        val cancel = started<CancelBookingActivity>(modify, 50)
        assertEquals("Si cancelas ahora te devolveremos 26 €, el importe íntegro.", cancel.text(R.id.tvCancelInfoRefund))

        cancel.findViewById<View>(R.id.btnCancelBooking).performClick()
        // Cancelling asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()

        waitFor { cancel.isFinishing }
        // The voucher's notModifiableText shows the server has cancelled the booking.
        assertEquals("Reserva cancelada", voucher(70001, 4417)["notModifiableText"].asString)
        // Results are passed back step by step: cancel to modify, then modify to detail, after
        // which the detail shows the cancelled dialog.
        returned(returned(cancel, modify), detail)
        assertEquals("Tu reserva A70001 se ha cancelado.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDescriptionDialog).text.toString())
    }

    @Test
    fun aBackendErrorShowsItsMessage() {
        val modify = modify(70001, "4417")
        modify.findViewById<View>(R.id.btnCancelBooking).performClick()
        val cancel = started<CancelBookingActivity>(modify, 50)
        // A GET on the server's cancel URL cancels the booking before the screen tries, so the
        // screen's own cancel gets an error.
        URL(server.url + "activity/cancel/70001/4417").readText()

        cancel.findViewById<View>(R.id.btnCancelBooking).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()

        // The dialog must show the server's message, and the screen must stay open and leave its
        // loading state.
        waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDescriptionDialog).text.toString() == "La reserva A70001 ya estaba cancelada" }
        assertFalse(cancel.isFinishing)
        assertFalse(cancel.isLoading())
        assertEquals(View.GONE, cancel.findViewById<View>(R.id.containerLoading).visibility)
    }

    /**
     * Opens the detail screen with the bookingId and bookingPin extras. It returns once the
     * booking content is visible and loading has ended.
     */
    private fun detail(id: Long, pin: String): BookingActivityDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BookingActivityDetailActivity::class.java)
            .putExtra("bookingId", id).putExtra("bookingPin", pin)
        val screen = Robolectric.buildActivity(BookingActivityDetailActivity::class.java, intent).also { screens += it }.setup().get()
        waitFor { screen.findViewById<View>(R.id.swipeRefreshBooking).visibility == View.VISIBLE && !screen.isLoading() }
        return screen
    }

    /** The modify screen as the detail's edit button opens it. */
    private fun modify(id: Long, pin: String): ModifyBookingActivity {
        // The modify screen is reached only through the detail's edit button, request code 40.
        val detail = detail(id, pin)
        detail.findViewById<View>(R.id.imgEdit).performClick()
        return started(detail, 40)
    }

    /** The screen that from started for result with the code. */
    private inline fun <reified T : Activity> started(from: Activity, code: Int): T {
        // Polls the looper until a start-for-result request appears, then checks its request code
        // and target class.
        var next: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitFor { next = shadowOf(from).nextStartedActivityForResult; next != null }
        assertEquals(code, next!!.requestCode)
        assertEquals(T::class.java.name, next!!.intent.component!!.className)
        // The next screen is built from the very intent the previous one sent, so its extras
        // match.
        return Robolectric.buildActivity(T::class.java, next!!.intent).also { screens += it }.setup().get()
    }

    /** Hands what the finished screen set back to the screen that started it. */
    private fun <T : Activity> returned(finished: Activity, to: T): T {
        // Hands over the result code and data the finished screen set, then runs the looper so the
        // receiving screen's reaction completes.
        shadowOf(to).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        return to
    }

    /**
     * Reads the voucher JSON for a booking straight from the server, bypassing the app.
     */
    private fun voucher(id: Long, pin: Long) = JsonParser.parseString(URL(server.url + "voucher/activities/$id/$pin").readText()).asJsonObject

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RecyclerView.row(position: Int): List<String> {
        // measure(0, 0) passes UNSPECIFIED specs. The layout at 1000×2000 binds the rows, so
        // findViewHolderForAdapterPosition finds them; without it, it returns null.
        measure(0, 0)
        layout(0, 0, 1000, 2000)
        val row = findViewHolderForAdapterPosition(position)!!.itemView
        return listOf(R.id.tvBookingChangeTitle, R.id.tvBookingChangeOldValue, R.id.tvBookingChangeNewValue)
            .map { row.findViewById<TextView>(it).text.toString() }
    }
}
