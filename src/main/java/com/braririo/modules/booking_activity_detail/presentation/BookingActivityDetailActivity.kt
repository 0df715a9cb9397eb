/*
 * Hands the app's own application id to the shared booking detail screen. Everything else is
 * inherited from that screen.
 */
package com.braririo.modules.booking_activity_detail.presentation

import com.braririo.BuildConfig
import com.braririo.core.modules.booking_activity_detail.presentation.CoreBookingActivityDetailActivity

/**
 * The app's booking voucher detail, opened with the extras "bookingId" and "bookingPin". Its PDFs
 * are shared through the app's FileProvider (BuildConfig.APPLICATION_ID + ".provider").
 */
class BookingActivityDetailActivity : CoreBookingActivityDetailActivity() {

    override val applicationId: String = BuildConfig.APPLICATION_ID
}
