/*
 * Cancels a booking with one network call, which ApiBoundResource wraps into a CoreResource
 * LiveData; the answer reaches the caller unchanged.
 */
package com.braririo.core.modules.cancel_bookings.data.repositories

import androidx.lifecycle.LiveData
import com.braririo.core.CoreManager
import com.braririo.core.app.data.api.CoreApiEndPoint
import com.braririo.core.app.data.api.responses.ApiResponse
import com.braririo.core.app.data.bound_resources.ApiBoundResource
import com.braririo.core.app.data.repositories.CoreBaseRepository
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.cancel_bookings.data.api.CancelBookingActivityResponseModel
import com.braririo.core.modules.cancel_bookings.data.api.CancelBookingRequestModel

class CancelBookingRepository : CoreBaseRepository() {

    /**
     * Created with the repository, which CancelBookingActivityViewModel builds at its own
     * construction.
     */
    private val api = CoreManager.apiManager.getInstance(CoreApiEndPoint::class.java, CoreManager.urlUtils.apiUrl)

    /**
     * Each call builds a new resource and sends its own request; nothing is cached.
     */
    fun cancel(request: CancelBookingRequestModel): LiveData<CoreResource<CancelBookingActivityResponseModel>> =
        object : ApiBoundResource<CancelBookingActivityResponseModel, CancelBookingActivityResponseModel>(
            CoreManager.executors
        ) {
            override fun createApiCall(): LiveData<ApiResponse<CancelBookingActivityResponseModel>> =
                api.cancelBookingActivity(request.id, request.pin)

            // The whole answer, errors included, is the result, so callers check errors
            // themselves.
            override fun transformResultFromApi(it: CancelBookingActivityResponseModel) = it
        }.asLiveData()
}
