/*
 * Loads a booked activity's voucher detail as LiveData for the booking screens. Each call wraps
 * the endpoint client in an ApiBoundResource on the shared executors and sends the request's id
 * and pin. The API's model is passed on unchanged, so the screen receives
 * CoreBookingActivityDetailModel exactly as parsed.
 */
package com.braririo.core.modules.booking_activity_detail

import androidx.lifecycle.LiveData
import com.braririo.core.CoreManager
import com.braririo.core.app.data.api.CoreApiEndPoint
import com.braririo.core.app.data.api.responses.ApiResponse
import com.braririo.core.app.data.bound_resources.ApiBoundResource
import com.braririo.core.app.data.repositories.CoreBaseRepository
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.booking_activity_detail.data.model.BookingDetailRequestModel
import com.braririo.core.modules.booking_activity_detail.data.model.CoreBookingActivityDetailModel

class BookingActivityDetailRepository : CoreBaseRepository() {

    /**
     * Built once when the repository is created, from CoreManager's api manager and the app's api
     * URL, and shared by all of its calls.
     */
    private val api = CoreManager.apiManager.getInstance(
        CoreApiEndPoint::class.java,
        CoreManager.urlUtils.apiUrl
    )

    /**
     * The booking's voucher (GET voucher/activities/{id}/{pin}), asked anew on every call.
     */
    fun getBookingActivityDetail(request: BookingDetailRequestModel): LiveData<CoreResource<CoreBookingActivityDetailModel>> =
        object : ApiBoundResource<CoreBookingActivityDetailModel, CoreBookingActivityDetailModel>(
            CoreManager.executors
        ) {
            override fun createApiCall(): LiveData<ApiResponse<CoreBookingActivityDetailModel>> =
                api.getBookingActivityDetail(request.activityId, request.pin)

            override fun transformResultFromApi(it: CoreBookingActivityDetailModel) = it
        }.asLiveData()
}
