/*
 * Gson body for a booking change. id is fixed when the object is built, and every other field
 * stays null until it is set. Gson by default leaves null fields out of the JSON, so an unset
 * field is simply absent.
 */
package com.braririo.core.modules.confirm_booking_changes.data.api

import com.braririo.core.app.data.models.CoreBaseModel
import com.braririo.core.modules.booking_activity_detail.data.model.AccommodationModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.joda.time.LocalDate

/**
 * The booking's data after its changes, sent whole to activity/modify.
 */
class ChangesBookingRequestModel(
    @SerializedName("id")
    @Expose
    val id: Long
) : CoreBaseModel() {

    /**
     * A Joda LocalDate; its JSON form depends on the adapter registered with the Gson that sends
     * it.
     */
    @SerializedName("date")
    @Expose
    var date: LocalDate? = null

    @SerializedName("time")
    @Expose
    var time: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("surname")
    @Expose
    var surname: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("phonePrefix")
    @Expose
    var phonePrefix: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    /**
     * The full list of AccommodationModel rows, the same type the accommodation adapter edits and
     * copies.
     */
    @SerializedName("accommodations")
    @Expose
    var accommodations: List<AccommodationModel>? = null

    @SerializedName("comments")
    @Expose
    var comments: String? = null
}
