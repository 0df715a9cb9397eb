package com.braririo.core.modules.cancel_bookings.data.api

import com.braririo.core.app.data.models.CoreBaseModel

/**
 * The booking to cancel (GET activity/cancel/{id}/{pin}).
 */
class CancelBookingRequestModel(val id: Long, val pin: Long) : CoreBaseModel()
