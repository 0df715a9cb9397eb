package com.braririo.core.modules.cancel_bookings.data.api

import com.braririo.core.app.data.api.responses.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to cancelling a booking: no errors means it is cancelled.
 */
class CancelBookingActivityResponseModel(
    @SerializedName("errors")
    @Expose
    val errors: ArrayList<String>? = null
) : BaseResponse()
