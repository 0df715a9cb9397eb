/*
 * Holds one location status code, starting as STATUS_OK, with a check for each code except
 * STATUS_NO_ITEMS.
 */
package com.braririo.modules.map_meeting_point.presentation

class LocationStatus {
    var status: Int

    fun isOk(): Boolean {
        return status == STATUS_OK
    }

    val isMissingPermission: Boolean
        get() = status == STATUS_MISSING_PERMISSION
    val isLocationDisabled: Boolean
        get() = status == STATUS_LOCATION_NOT_ENABLED
    val isWithoutInternet: Boolean
        get() = status == STATUS_NO_INTERNET

    fun areGooglePlayServicesUnavailable(): Boolean {
        return status == STATUS_GOOGLE_PLAY_SERVICES_UNAVAILABLE
    }

    companion object {
        /**
         * Zero marks success, and each failure code is a distinct negative number, so a status
         * equals at most one of them.
         */
        val STATUS_OK = 0
        var STATUS_MISSING_PERMISSION = -1
            private set
        var STATUS_LOCATION_NOT_ENABLED = -2
            private set
        var STATUS_GOOGLE_PLAY_SERVICES_UNAVAILABLE = -3
            private set
        var STATUS_NO_ITEMS = -4
            private set
        var STATUS_NO_INTERNET = -5
            private set
    }

    init {
        status = STATUS_OK
    }
}
