package com.braririo.core.modules.notifications

/**
 * The channel a notification is posted on (Android 8 and later).
 */
data class CoreNotificationChannelModel(
    val id: String,
    val name: CharSequence,
    val importance: Int,
    val description: String? = null
)
