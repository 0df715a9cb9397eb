package com.braririo.core.modules.bookings_grouped.data.api.models

import com.braririo.core.app.data.api.responses.BaseResponse

/*
 * A group of bookings of the grouped list; nothing in the app reads its fields yet.
 */

class GroupedBookingResponse : BaseResponse()
