package com.braririo.core.modules.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * View class responsible for displaying notifications on the device.
 *
 * It uses the [NotificationManager] to create notification channels (for Android O and above)
 * and to show notifications.
 *
 * @property context The context, used to get the [NotificationManager].
 */
class NotificationView(val context: Context) {

    /**
     * The system service for managing notifications.
     */
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Displays a notification.
     *
     * If the device is running Android Oreo (API 26) or higher, it first creates a
     * [NotificationChannel] using the details provided in the `notificationModel`.
     * Then, it displays the notification with the specified ID.
     *
     * @param notificationModel A [NotificationModel] containing the notification
     * to be displayed and its channel configuration.
     */
    fun show(notificationModel: NotificationModel) {
        // Channels exist only on API 26 and above. On older versions the channel fields are unused
        // and notify works without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                notificationModel.channel.id,
                notificationModel.channel.name,
                notificationModel.channel.importance
            )

            channel.description = notificationModel.channel.description

            // Creating a channel whose id already exists does not change its importance. The
            // user's settings for that channel are kept.
            notificationManager.createNotificationChannel(channel)
        }

        // Posting with an id that is already shown replaces that notification instead of adding a
        // new one.
        notificationManager.notify(notificationModel.id, notificationModel.notification)
    }
}
