/*
 * Gson response model that adds to BaseResponse a "results" array of CoreBookingGroupedPastModel
 * entries, empty until Gson fills it.
 */
package com.braririo.core.modules.bookings.old_data.models

import com.braririo.core.app.data.api.responses.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class CoreCollectionResponseGroupedPastBooking : BaseResponse() {

    @SerializedName("results")
    @Expose
    var results: MutableList<CoreBookingGroupedPastModel> = mutableListOf()

}
