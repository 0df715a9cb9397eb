/*
 * Holds a booked activity's voucher as Gson reads it, and answers the yes-or-no questions the
 * detail screens ask before showing a section. Every parameter has a default, so Kotlin adds a
 * no-argument constructor and fields absent from the JSON keep those defaults. An absent date, for
 * example, stays LocalDate(0): the day of epoch millisecond 0 in the device's zone, which is
 * 1970-01-01 at or east of UTC and 1969-12-31 west of it. The list fields default to null rather
 * than empty. Serializable needs every nested value to be serializable too; the accommodation,
 * meeting-point and e-mail models and Joda's LocalDate all are.
 */
package com.braririo.core.modules.booking_activity_detail.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.joda.time.LocalDate
import java.io.Serializable

/**
 * A booked activity as its voucher shows it (GET voucher/activities/{id}/{pin}); the JSON names are
 * the columns of bookings_activities_details. A data class, so that the modify screen can compare
 * an edited copy with the original.
 */
data class CoreBookingActivityDetailModel(
    @SerializedName("id") @Expose val id: Long = 0,
    @SerializedName("pin") @Expose val pin: Long = 0,
    @SerializedName("activityId") @Expose val activityId: Long = 0,
    @SerializedName("title") @Expose val title: String = "",
    @SerializedName("originalTitle") @Expose val originalTitle: String? = null,
    @SerializedName("url") @Expose val url: String = "",
    @SerializedName("headerImageUrl") @Expose val headerImageUrl: String = "",
    @SerializedName("cityName") @Expose val cityName: String = "",
    @SerializedName("cityUrl") @Expose val cityUrl: String = "",
    @SerializedName("bookingDate") @Expose val bookingDate: String = "",
    @SerializedName("date") @Expose val date: LocalDate = LocalDate(0),
    @SerializedName("time") @Expose val time: String? = null,
    @SerializedName("people") @Expose val people: Int = 0,
    @SerializedName("peopleAsText") @Expose val peopleInformation: String = "",
    @SerializedName("peopleTypes") @Expose val peopleTypes: String? = null,
    @SerializedName("tourGrade") @Expose val tourGrade: String = "",
    @SerializedName("totalPrice") @Expose val totalPrice: Double = 0.0,
    @SerializedName("totalPriceInDisplayCurrency") @Expose val totalPriceInDisplayCurrency: Double = 0.0,
    @SerializedName("currency") @Expose val currency: String = "",
    @SerializedName("deposit") @Expose val deposit: Double = 0.0,
    @SerializedName("depositCurrency") @Expose val depositCurrency: String = "",
    @SerializedName("cancelPolicyText") @Expose val cancelPolicyText: String? = null,
    @SerializedName("cancelPrice") @Expose val cancelPrice: String? = null,
    @SerializedName("notModifiableText") @Expose val notModifiableText: String? = null,
    @SerializedName("warnings") @Expose val warnings: String? = null,
    @SerializedName("voucher") @Expose val voucherType: Int = 0,
    @SerializedName("voucherData") @Expose val voucherData: String? = null,
    @SerializedName("providerCode") @Expose val providerCode: String? = null,
    @SerializedName("providerName") @Expose val providerName: String = "",
    @SerializedName("providerPhone") @Expose val providerPhones: List<String>? = null,
    @SerializedName("providerEmail") @Expose val providerEmails: ProviderEmailsModel? = null,
    @SerializedName("name") @Expose val name: String = "",
    @SerializedName("surname") @Expose val surname: String = "",
    @SerializedName("email") @Expose val email: String = "",
    @SerializedName("phonePrefix") @Expose val phonePrefix: String = "",
    @SerializedName("phone") @Expose val phone: String = "",
    @SerializedName("comments") @Expose val comments: String? = null,
    @SerializedName("accommodations") @Expose val accommodations: List<AccommodationModel>? = null,
    @SerializedName("additionalInformation") @Expose val additionalInformation: String = "",
    @SerializedName("latitude") @Expose val latitude: Double = 0.0,
    @SerializedName("longitude") @Expose val longitude: Double = 0.0,
    @SerializedName("meetingPointBooking") @Expose val meetingPoint: MeetingPointBookingModel? = null
) : Serializable {

    // Null text and empty text both count as no cancel policy.
    fun hasCancelPolicy() = !cancelPolicyText.isNullOrEmpty()

    /**
     * A booking with a cancel price is refunded when cancelled.
     */
    fun hasCancelPrice() = !cancelPrice.isNullOrEmpty()

    /**
     * The voucher is shown as a code only when both its data and the provider's code are known.
     */
    fun hasQrOrBarcode() = !voucherData.isNullOrEmpty() && !providerCode.isNullOrEmpty()

    /**
     * The API explains in notModifiableText why a booking cannot be changed.
     */
    fun isModifiable() = notModifiableText.isNullOrEmpty()

    // warnings is searched as one string, so the marker is found anywhere in it;
    // "otherWarning,pendingReservationChange" gives true, and null warnings give false through the
    // == true check.
    fun isPendingReservationChange() = warnings?.contains(WARNING_PENDING_RESERVATION_CHANGE) == true

    // A null list and an empty one both give false.
    fun hasAccommodations() = !accommodations.isNullOrEmpty()

    // Holds the marker that isPendingReservationChange looks for in warnings.
    companion object {
        /**
         * The warning of a booking whose last change the provider has not confirmed yet.
         */
        const val WARNING_PENDING_RESERVATION_CHANGE = "pendingReservationChange"
    }
}

/**
 * One piece of accommodation data the provider asks for (textField names it, value holds it).
 */
data class AccommodationModel(
    @SerializedName("textField") @Expose val textField: String = "",
    @SerializedName("value") @Expose var value: String = ""
) : Serializable

/**
 * Where the activity starts. address defaults to empty while fullAddress may be null, and these
 * coordinates are separate from the booking's own latitude and longitude, which default to 0.0.
 */
data class MeetingPointBookingModel(
    @SerializedName("address") @Expose val address: String = "",
    @SerializedName("fullAddress") @Expose val fullAddress: String? = null,
    @SerializedName("longitude") @Expose val longitude: Double = 0.0,
    @SerializedName("latitude") @Expose val latitude: Double = 0.0
) : Serializable
