package com.braririo.core.modules.bookings.booking_details_completed.data

import com.braririo.core.app.data.api.responses.BaseResponse

/*
 * The detail of a completed cart; nothing in the app reads it yet.
 */

class ParentDetailBookingCompletedModel : BaseResponse()
