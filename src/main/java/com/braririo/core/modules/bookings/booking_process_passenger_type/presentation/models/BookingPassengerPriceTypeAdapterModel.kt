/*
 * Holds a mutable passenger row for the passengers screen. totalPrice is computed on each read
 * from the paid price, so 3 people at price 20.0 with offerPrice 15.0 give 45.0, and 0 people give
 * 0.0.
 */
package com.braririo.core.modules.bookings.booking_process_passenger_type.presentation.models

/**
 * A passenger type's row on the passengers screen: its price (offerPrice, when there is one, is
 * what is paid), how many people of it are chosen and whether its - and + can be used.
 */
data class BookingPassengerPriceTypeAdapterModel(
    var ticketTypeId: Int,
    var productTypeId: Int,
    var label: String,
    var price: Double,
    var offerPrice: Double?,
    var people: Int,
    var canAdd: Boolean,
    var canSubtract: Boolean,
    var canBookAlone: Boolean
) {
    val totalPrice: Double get() = people * (offerPrice ?: price)
}
