/*
 * Shared notification constants: the LED on and off durations passed to setLights, and the
 * notification type key with its values.
 */
package com.braririo.core.modules.notifications

class NotificationUtils {

    companion object{
        const val NOTIFICATION_LED_OFF = 1000
        const val NOTIFICATION_LED_ON = 300

        const val KEY_NOTIFICATION_TYPE = "KEY_NOTIFICATION_TYPE"

        const val NOTIFICATION_TYPE_UNKNOWN = -1
        const val NOTIFICATION_TYPE_BOOKINGS = 1
    }
}
