package com.braririo.core.modules.bookings.old_data.api

import com.braririo.core.app.data.api.responses.BaseResponse

/*
 * A booking of the my-bookings lists; nothing in the app reads its fields yet.
 */

class BookingParentResponse : BaseResponse()
