/*
 * Models one date's price table: the product types to choose from, the price rows that point at a
 * product through productTypeId, and the booking mode as a string. Every list defaults to empty
 * and the mode to "individual", so an answer without these fields reads as no products and
 * one-by-one booking.
 */
package com.braririo.core.modules.bookings.booking_process_passenger_type.data.models

import com.braririo.core.app.data.models.CoreBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An activity's prices for one date and time: its product types (e.g. the tour's language), the
 * price of each passenger type in each product, and whether people book one by one or as a group.
 */
class BookingPricesModel(
    @SerializedName("passengersPricesTypes")
    @Expose
    val passengersPricesTypes: List<BookingPassengerPriceTypeModel> = emptyList(),

    @SerializedName("productTypes")
    @Expose
    val productTypes: List<ProductTypeModel> = emptyList(),

    /**
     * One of the BookingGroupType values.
     */
    @SerializedName("individualOrGroup")
    @Expose
    val individualOrGroup: String = BookingGroupType.INDIVIDUAL.value
) : CoreBaseModel()

/**
 * The price of one passenger type (adult, child, ...) of a product; offerPrice, when there is one,
 * is what is paid. A type that cannot book alone needs a passenger of a type that can.
 */
class BookingPassengerPriceTypeModel(
    @SerializedName("ticketTypeId")
    @Expose
    val ticketTypeId: Int = 0,

    @SerializedName("productTypeId")
    @Expose
    val productTypeId: Int = 0,

    @SerializedName("label")
    @Expose
    val label: String = "",

    @SerializedName("price")
    @Expose
    val price: Double = 0.0,

    @SerializedName("offerPrice")
    @Expose
    val offerPrice: Double? = null,

    @SerializedName("canBookAlone")
    @Expose
    val canBookAlone: Boolean = true
) : CoreBaseModel()

/**
 * A product option; its id is the value that the price rows' productTypeId refers to.
 */
class ProductTypeModel(
    @SerializedName("id")
    @Expose
    val id: Int = 0,

    @SerializedName("text")
    @Expose
    val text: String = ""
) : CoreBaseModel()

/**
 * INDIVIDUAL: a count per passenger type; GROUP: one group size, priced as a whole.
 */
enum class BookingGroupType(val value: String) {
    /**
     * value is the string that individualOrGroup holds, so "group" matches GROUP; a string
     * matching neither value belongs to neither mode.
     */
    INDIVIDUAL("individual"),
    GROUP("group")
}
