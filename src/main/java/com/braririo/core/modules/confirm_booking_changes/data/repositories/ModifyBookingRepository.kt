/*
 * Posts a booking change through ApiBoundResource and hands back the server's answer unchanged,
 * wrapped in CoreResource. createApiCall receives no authorization here, unlike the token-based
 * cart call.
 */
package com.braririo.core.modules.confirm_booking_changes.data.repositories

import androidx.lifecycle.LiveData
import com.braririo.core.CoreManager
import com.braririo.core.app.data.api.CoreApiEndPoint
import com.braririo.core.app.data.api.responses.ApiResponse
import com.braririo.core.app.data.bound_resources.ApiBoundResource
import com.braririo.core.app.data.repositories.CoreBaseRepository
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.confirm_booking_changes.data.api.ChangesBookingRequestModel
import com.braririo.core.modules.confirm_booking_changes.data.api.ModifyBookingActivityResponseModel

class ModifyBookingRepository : CoreBaseRepository() {

    /**
     * Built once per repository, against the app's base API url.
     */
    private val api = CoreManager.apiManager.getInstance(CoreApiEndPoint::class.java, CoreManager.urlUtils.apiUrl)

    /**
     * Each call starts a new request and returns a new LiveData; nothing is cached or stored.
     */
    fun modify(request: ChangesBookingRequestModel): LiveData<CoreResource<ModifyBookingActivityResponseModel>> =
        object : ApiBoundResource<ModifyBookingActivityResponseModel, ModifyBookingActivityResponseModel>(
            CoreManager.executors
        ) {
            override fun createApiCall(): LiveData<ApiResponse<ModifyBookingActivityResponseModel>> =
                api.modifyBookingActivity(request)

            // Both type parameters are the same response, so the result is the answer itself, and
            // its errors must be checked by the caller.
            override fun transformResultFromApi(it: ModifyBookingActivityResponseModel) = it
        }.asLiveData()
}
