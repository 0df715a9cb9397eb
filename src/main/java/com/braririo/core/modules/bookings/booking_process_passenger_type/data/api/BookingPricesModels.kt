/*
 * Carries the prices call both ways: the request sends its four fields under the JSON names shown,
 * and the response holds the price table under "results". Because of the response's default, an
 * answer without "results" still gives an empty BookingPricesModel rather than null.
 */
package com.braririo.core.modules.bookings.booking_process_passenger_type.data.api

import com.braririo.core.app.data.api.responses.BaseResponse
import com.braririo.core.app.data.models.CoreBaseModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.models.BookingPricesModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Asks for an activity's prices on a "yyyy-MM-dd" date and "HH:mm" time (none for an activity
 * without hours), in a currency.
 */
class BookingPricesRequestModel(
    @SerializedName("activityId")
    @Expose
    val activityId: Int,

    @SerializedName("date")
    @Expose
    val date: String,

    @SerializedName("time")
    @Expose
    val time: String?,

    @SerializedName("currency")
    @Expose
    val currency: String
) : CoreBaseModel()

class BookingPricesResponseModel(
    @SerializedName("results")
    @Expose
    val data: BookingPricesModel = BookingPricesModel()
) : BaseResponse()
