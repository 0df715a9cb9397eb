package com.braririo.core.modules.booking_transfer_detail.data

import com.braririo.core.app.data.api.responses.BaseResponse

/*
 * A booked transfer's voucher; nothing in the app reads it yet.
 */

class BookingTransferDetailModel : BaseResponse()
