/*
 * Fetches the booking calendar for one request from the core API and exposes it as observable
 * LiveData of CoreResource. The API client is built once per repository from the shared manager
 * and the configured API URL. Each call to getBookingCalendar wraps a new request in a new
 * ApiBoundResource, which creates the call and then unwraps the response.
 */
package com.braririo.core.modules.booking_process_calendar.data.repositories

import androidx.lifecycle.LiveData

import com.braririo.core.CoreManager
import com.braririo.core.app.data.api.CoreApiEndPoint
import com.braririo.core.app.data.api.responses.ApiResponse
import com.braririo.core.app.data.bound_resources.ApiBoundResource
import com.braririo.core.app.data.repositories.CoreBaseRepository
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.booking_process_calendar.data.api.models.BookingCalendarRequestModel
import com.braririo.core.modules.bookings.modify_booking.data.api_models.BookingCalendarResponse
import com.braririo.core.modules.bookings.modify_booking.data.models.CoreBookingCalendarModel

class BookingCalendarRepository : CoreBaseRepository() {

    private val api = CoreManager.apiManager.getInstance(
        CoreApiEndPoint::class.java,
        CoreManager.urlUtils.apiUrl
    )

    fun getBookingCalendar(request: BookingCalendarRequestModel): LiveData<CoreResource<CoreBookingCalendarModel>> =
        object : ApiBoundResource<BookingCalendarResponse, CoreBookingCalendarModel>(
            CoreManager.executors
        ) {
            override fun createApiCall(): LiveData<ApiResponse<BookingCalendarResponse>> =
                api.getBookingCalendarByActivityId(request)

            // Only the data field, which holds the JSON results, is passed on to observers as the
            // model.
            override fun transformResultFromApi(it: BookingCalendarResponse) = it.data
        }.asLiveData()
}
