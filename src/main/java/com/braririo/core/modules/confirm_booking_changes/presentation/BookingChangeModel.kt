package com.braririo.core.modules.confirm_booking_changes.presentation

/**
 * One changed field of a booking, with its value before and after.
 */
class BookingChangeModel(val title: String, val oldValue: String, val newValue: String)
