package com.braririo.core.modules.bookings.modify_booking.data.api_models

import com.braririo.core.app.data.models.CoreBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.joda.time.LocalDate

/**
 * Asks for the days and hours a booking can be moved to between two dates, both included.
 * activityId is the booked activity's id, the booking's own id (as the booking detail names it).
 */
class RequestCalendarModifyBookingModel(
    @SerializedName("startDate")
    @Expose
    val dateFrom: LocalDate,

    @SerializedName("endDate")
    @Expose
    val dateTo: LocalDate,

    @SerializedName("activityId")
    @Expose
    val activityId: Long
) : CoreBaseModel()
