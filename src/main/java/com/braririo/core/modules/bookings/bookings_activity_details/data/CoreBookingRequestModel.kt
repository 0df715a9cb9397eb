package com.braririo.core.modules.bookings.bookings_activity_details.data

import com.braririo.core.app.data.models.CoreBaseModel

/*
 * The body of the my-bookings request; nothing in the app fills it yet.
 */

class CoreBookingRequestModel : CoreBaseModel()
