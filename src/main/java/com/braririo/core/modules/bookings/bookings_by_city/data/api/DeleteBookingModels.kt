/*
 * A request built on CoreBaseModel and an answer built on BaseResponse, neither adding fields of
 * its own.
 */
package com.braririo.core.modules.bookings.bookings_by_city.data.api

import com.braririo.core.app.data.api.responses.BaseResponse
import com.braririo.core.app.data.models.CoreBaseModel

/*
 * Request and answer of deleting a booking from the list; nothing in the app uses them yet.
 */

class CoreDeleteBookingRequest : CoreBaseModel()

class DeleteBookingResponseModel : BaseResponse()
