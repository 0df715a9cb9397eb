package com.braririo.core.modules.confirm_booking_changes.data.api

import com.braririo.core.app.data.api.responses.BaseResponse
import com.braririo.core.modules.booking_activity_detail.data.model.CoreBookingErrorsModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to changing a booking: an empty error list means the changes were saved.
 */
class ModifyBookingActivityResponseModel(
    @SerializedName("errors")
    @Expose
    val errors: CoreBookingErrorsModel? = null
) : BaseResponse()
