/*
 * Fetches an activity's prices for a date and time and hands the screen only the inner price
 * table. The endpoint client is built once per repository. Each call wraps the request in an
 * ApiBoundResource on the shared executors, and its transform step unwraps the response, so
 * observers see BookingPricesModel and never the envelope.
 */
package com.braririo.core.modules.bookings.booking_process_passenger_type.data.repositories

import androidx.lifecycle.LiveData
import com.braririo.core.CoreManager
import com.braririo.core.app.data.api.CoreApiEndPoint
import com.braririo.core.app.data.api.responses.ApiResponse
import com.braririo.core.app.data.bound_resources.ApiBoundResource
import com.braririo.core.app.data.repositories.CoreBaseRepository
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.api.BookingPricesRequestModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.api.BookingPricesResponseModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.models.BookingPricesModel

class BookingPricesRepository : CoreBaseRepository() {

    private val api = CoreManager.apiManager.getInstance(CoreApiEndPoint::class.java, CoreManager.urlUtils.apiUrl)

    fun getBookingPrices(request: BookingPricesRequestModel): LiveData<CoreResource<BookingPricesModel>> =
        object : ApiBoundResource<BookingPricesResponseModel, BookingPricesModel>(CoreManager.executors) {
            override fun createApiCall(): LiveData<ApiResponse<BookingPricesResponseModel>> =
                api.getBookingPricesByActivityId(request)

            // data defaults to an empty BookingPricesModel, so a response without results gives
            // empty lists rather than null.
            override fun transformResultFromApi(it: BookingPricesResponseModel) = it.data
        }.asLiveData()
}
