package com.braririo.core.modules.notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.braririo.core.CoreManager
import com.braririo.core.R
import java.io.IOException
import java.net.ConnectException
import java.net.URL
import java.net.UnknownHostException

/**
 * Base class for building notifications from data payloads.
 *
 * This abstract class encapsulates the common logic for creating an Android [Notification]
 * object from a map of key-value data.
 * It handles setting the title, body, and optional image for a notification.
 *
 * Subclasses must implement [getLargeNotificationIcon], [getSmallNotificationIcon],
 * and [buildPendingIntent] to provide the specific content and actions for the notification.
 *
 * @property context The context, used for building notifications and loading resources.
 * @property data A map containing the notification's content, typically with keys like "title", "body", and "img".
 * @property channelId The ID of the notification channel to be used for this notification.
 */
abstract class CoreNotificationBuilder(
    open val context: Context,
    open val data: Map<String, Any>,
    private val channelId: String
) {
    companion object {
        /** Key for the notification title in the data map. */
        const val KEY_NOTIFICATION_TITLE = "title"

        /** Key for the notification body text in the data map. */
        const val KEY_NOTIFICATION_BODY = "body"

        /** Key for the URL of an image to be used in the notification, in the data map. */
        const val KEY_NOTIFICATION_IMG = "img"
    }

    /**
     * Abstract function to get the resource ID for the small notification icon.
     * The small icon is displayed in the status bar and in collapsed notification views.
     * @return The drawable resource ID for the small icon.
     * @see NotificationCompat.Builder.setSmallIcon
     */
    abstract fun getSmallNotificationIcon(): Int

    /**
     * Abstract function to get the resource ID for the large notification icon.
     * @return The drawable resource ID for the large icon.
     * @see NotificationCompat.Builder.setLargeIcon
     */
    abstract fun getLargeNotificationIcon(): Int

    /**
     * Abstract function to build the [PendingIntent] for the notification.
     * This PendingIntent will be fired when the user taps the notification.
     * @return The [PendingIntent] to be associated with the notification's content intent.
     * @see NotificationCompat.Builder.setContentIntent
     */
    abstract fun buildPendingIntent(): PendingIntent

    /**
     * The [NotificationCompat.Builder] instance used to construct the notification.
     * It is initialized in the [build] method.
     */
    private lateinit var notificationBuilder: NotificationCompat.Builder

    /**
     * Builds the [Notification] object based on the provided data and configuration.
     *
     * This method initializes the [NotificationCompat.Builder] with basic properties like
     * icons, colors, sound, and lights. It then sets the title, text, and intent.
     * If an image URL ([KEY_NOTIFICATION_IMG]) is provided in the data, it attempts to
     * download and set it as the large icon for the notification. Connection and unknown host
     * exceptions during image download are recorded in Crashlytics.
     *
     * @return The constructed [Notification] object, ready to be displayed.
     * @throws IOException If the image URL is malformed or the image cannot be read.
     */
    @Throws(IOException::class)
    fun build(): Notification {
        // A new builder is created on every build call, so buildPendingIntent and the icon getters
        // also run each time. A missing title or body key yields the text "null", because toString
        // on null returns "null".
        notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(data[KEY_NOTIFICATION_TITLE].toString())
            .setContentText(data[KEY_NOTIFICATION_BODY].toString())
            .setStyle(
                NotificationCompat.BigTextStyle()
                .bigText(data[KEY_NOTIFICATION_BODY].toString()))
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(buildPendingIntent())
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, getLargeNotificationIcon()))
            .setColor(ContextCompat.getColor(context, R.color.colorAccent))
            .setLights(Color.RED, NotificationUtils.NOTIFICATION_LED_ON, NotificationUtils.NOTIFICATION_LED_OFF)
            .setDefaults(Notification.DEFAULT_VIBRATE)
            .setSmallIcon(getSmallNotificationIcon())

        // The resource large icon set above stays as the fallback. It is replaced only when the
        // download and decode reach setLargeIcon.
        if (data.containsKey(KEY_NOTIFICATION_IMG)) {

            // A malformed URL throws MalformedURLException here, outside the try, so build
            // propagates it to the caller.
            val urlImg: URL = URL(data.getValue(KEY_NOTIFICATION_IMG).toString())

            // Only ConnectException and UnknownHostException are caught. Any other IOException
            // from opening or reading the stream leaves build, and no notification is returned.
            try {
                // This is a blocking network read, so build must not run on the main thread when
                // an image URL is present. The stream is closed once decoded, or on a failure.
                val bitmap = urlImg.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                notificationBuilder.setLargeIcon(bitmap)
            } catch (e: ConnectException) {
                // The custom keys are set before recordException so the recorded non-fatal carries
                // the URL and text that failed.
                CoreManager.crashlytics.setCustomKey("img_url", urlImg.toString())
                CoreManager.crashlytics.setCustomKey("notification_title", data[KEY_NOTIFICATION_TITLE].toString())
                CoreManager.crashlytics.setCustomKey("notification_body", data[KEY_NOTIFICATION_BODY].toString())

                CoreManager.crashlytics.recordException(e)
            } catch (e: UnknownHostException) {
                CoreManager.crashlytics.setCustomKey("img_url", urlImg.toString())
                CoreManager.crashlytics.setCustomKey("notification_title", data[KEY_NOTIFICATION_TITLE].toString())
                CoreManager.crashlytics.setCustomKey("notification_body", data[KEY_NOTIFICATION_BODY].toString())

                CoreManager.crashlytics.recordException(e)
            }
        }
        // When a caught exception occurs, the notification is still built, keeping the resource
        // large icon.
        return notificationBuilder.build()
    }
}
