package com.braririo.core.modules.notifications

import android.app.Notification

/**
 * Data class representing a notification to be displayed.
 *
 * Holds all the necessary information for building and showing a system notification,
 * including the channel configuration, the notification content itself, and a unique ID.
 *
 * @property channel The configuration of the notification channel to be used.
 * @property notification The Android [Notification] object to be displayed.
 * @property id A unique identifier for the notification. Defaults to the current system time.
 */
data class NotificationModel(val notification: Notification,
                             val channel: CoreNotificationChannelModel,
                             val id:Int = System.currentTimeMillis().toInt())
