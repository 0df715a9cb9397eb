package com.braririo.core.modules.booking_process_calendar.data.api.models

import com.braririo.core.app.data.models.CoreBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Asks for an activity's bookable days and hours between two "yyyy-MM-dd" dates, both included.
 */
class BookingCalendarRequestModel(
    @SerializedName("activityId")
    @Expose
    val activityId: Int,

    @SerializedName("startDate")
    @Expose
    val startDate: String,

    @SerializedName("endDate")
    @Expose
    val endDate: String
) : CoreBaseModel()
