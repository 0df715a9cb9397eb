package com.braririo.core.modules.bookings.booking_process_passenger_type.presentation

/**
 * An empty list totals 0.
 */
fun List<Int>.total(): Int {
    var total = 0
    this.forEach { value ->
        total += value
    }
    return total
}

/**
 * An empty list totals 0.0.
 */
fun List<Double>.total(): Double {
    var total = 0.0
    this.forEach { value ->
        total += value
    }
    return total
}
