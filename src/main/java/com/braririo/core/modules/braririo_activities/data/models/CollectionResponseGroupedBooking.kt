/*
 * Gson response model that adds to BaseResponse a "results" array of grouped bookings.
 */
package com.braririo.core.modules.braririo_activities.data.models

import com.braririo.core.app.data.api.responses.BaseResponse
import com.braririo.core.modules.bookings_grouped.data.api.models.GroupedBookingResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CollectionResponseGroupedBooking : BaseResponse() {
    /**
     * The type is inferred as MutableList<GroupedBookingResponse>, and it starts empty until Gson
     * fills it.
     */
    @SerializedName("results")
    @Expose
    var results = mutableListOf<GroupedBookingResponse>()
}
