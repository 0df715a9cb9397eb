package com.braririo.core.modules.booking_activity_detail.data.model

/**
 * A booking's voucher: its id and its pin.
 */
data class BookingDetailRequestModel(
    val activityId: Long,
    val pin: Long
)
