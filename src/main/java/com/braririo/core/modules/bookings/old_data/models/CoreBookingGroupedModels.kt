/*
 * Two BaseResponse subclasses with no fields of their own, one for the pending group and one for
 * the past.
 */
package com.braririo.core.modules.bookings.old_data.models

import com.braririo.core.app.data.api.responses.BaseResponse

/*
 * The pending and past booking groups of the grouped lists; nothing in the app reads their fields yet.
 */

class CoreBookingGroupedPendingModel : BaseResponse()

class CoreBookingGroupedPastModel : BaseResponse()
