/*
 * Exercises the core dialogs and the notification path on an AppCompatActivity that each test
 * instance builds. The dialog tests show the same dialog again before every click, click one
 * button, and check that the dialog is hidden. The recorded callback list then proves, by its
 * order and length, that each button fired its own callback exactly once. The notification test
 * builds a notification through a CoreNotificationBuilder subclass, posts it with
 * NotificationView, and reads it back from the shadow NotificationManager by id.
 */
package com.braririo.core.app.presentation.dialogs

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.braririo.core.R
import com.braririo.core.modules.notifications.CoreNotificationBuilder
import com.braririo.core.modules.notifications.CoreNotificationChannelModel
import com.braririo.core.modules.notifications.NotificationModel
import com.braririo.core.modules.notifications.NotificationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsAndNotificationsTest {

    /**
     * setup() runs the full lifecycle, so the activity can host dialogs.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun defaultDialogButtonsCallTheirCallbackOnceAndHide() {
        val calls = mutableListOf<String>()
        // The arguments are the title, the text, the OK callback and the cancel callback, in that
        // order.
        val dialog = DefaultDialog(activity, "Título", "Texto", { calls += "ok" }, { calls += "cancel" })
        for (button in listOf(R.id.btnOk, R.id.btnCancel)) {
            dialog.show()
            dialog.view.findViewById<View>(button).performClick()
            assertFalse(dialog.isShowing())
        }
        assertEquals(listOf("ok", "cancel"), calls)
    }

    @Test
    fun smileyDialogReportsEachChoiceOnceAndHides() {
        val calls = mutableListOf<String>()
        val dialog = SmileyRatingAppDialog(activity, object : SmileyRatingAppDialog.SmileyListener {
            override fun onClickClose() { calls += "close" }
            override fun onClickVerySatisfied() { calls += "5" }
            override fun onClickSatisfied() { calls += "4" }
            override fun onClickNeutral() { calls += "3" }
            override fun onClickDissatisfied() { calls += "2" }
            override fun onClickVeryDissatisfied() { calls += "1" }
        })
        // The clicks go from very dissatisfied to close, so the expected list runs "1" to "5" and
        // then "close".
        for (smiley in listOf(R.id.imgVeryDissatisfied, R.id.imgDissatisfied, R.id.imgNeutral, R.id.imgSatisfied, R.id.imgVerySatisfied, R.id.imgClose)) {
            dialog.show()
            dialog.view.findViewById<View>(smiley).performClick()
            assertFalse(dialog.isShowing())
        }
        assertEquals(listOf("1", "2", "3", "4", "5", "close"), calls)
    }

    @Test
    fun aNotificationShownIsPostedWithItsTitleAndText() {
        // The map's title and body entries become the content title and text. "bookings" is the
        // channel id.
        val builder = object : CoreNotificationBuilder(activity, mapOf("title" to "Tu reserva", "body" to "Mañana a las 10:30"), "bookings") {
            override fun getSmallNotificationIcon() = R.drawable.ic_close
            override fun getLargeNotificationIcon() = R.drawable.ic_close
            // An empty Intent is enough here. FLAG_IMMUTABLE is set because recent Android
            // versions require every PendingIntent to declare its mutability.
            override fun buildPendingIntent(): PendingIntent =
                PendingIntent.getActivity(activity, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        }
        val notification = builder.build()
        // The model carries the notification, the channel's id, name and importance, and the id 7
        // used to post it. Showing it also creates the channel that the last assertion reads.
        NotificationView(activity).show(NotificationModel(notification, CoreNotificationChannelModel("bookings", "Reservas", NotificationManager.IMPORTANCE_DEFAULT), 7))

        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).getNotification(7)
        assertEquals("Tu reserva", shadowOf(posted).contentTitle)
        assertEquals("Mañana a las 10:30", shadowOf(posted).contentText)
        assertEquals("Reservas", manager.getNotificationChannel("bookings").name)
    }
}
