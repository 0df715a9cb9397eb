/*
 * Gson response model that adds to BaseResponse a "results" array of grouped pending booking
 * models.
 */
package com.braririo.core.modules.bookings.old_data.api

import com.braririo.core.app.data.api.responses.BaseResponse
import com.braririo.core.modules.bookings.old_data.models.CoreBookingGroupedPendingModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class CoreCollectionResponseGroupedPendingBooking : BaseResponse() {

    /**
     * Starts empty, so it stays empty when the JSON has no "results" key.
     */
    @SerializedName("results")
    @Expose
    var results: MutableList<CoreBookingGroupedPendingModel> = mutableListOf()

}
