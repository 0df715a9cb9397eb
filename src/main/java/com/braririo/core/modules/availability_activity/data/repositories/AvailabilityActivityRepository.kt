/*
 * Asks the API whether an activity's slot has room and returns the answer as LiveData for a view
 * model to observe. The request goes through TokenApiBoundResource on the shared executors, which
 * calls createApiCall with the API and an authorization value. The response model is passed on
 * unchanged, so available and vacancies reach the caller as the API sent them.
 */
package com.braririo.core.modules.availability_activity.data.repositories

import androidx.lifecycle.LiveData
import com.braririo.core.CoreManager
import com.braririo.core.app.data.api.CoreApiBraririo
import com.braririo.core.app.data.bound_resources.TokenApiBoundResource
import com.braririo.core.app.data.repositories.CoreBaseRepository
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.availability_activity.data.model.api.CoreAvailabilityActivityRequestModel
import com.braririo.core.modules.availability_activity.data.model.api.CoreAvailabilityActivityResponseModel

class AvailabilityActivityRepository : CoreBaseRepository() {

    /**
     * A slot without room for the passengers comes back as an error whose message says it "is not
     * available for date".
     */
    fun getAvailability(
        activityId: Int,
        request: CoreAvailabilityActivityRequestModel
    ): LiveData<CoreResource<CoreAvailabilityActivityResponseModel>> =
        object : TokenApiBoundResource<CoreAvailabilityActivityResponseModel, CoreAvailabilityActivityResponseModel>(CoreManager.executors) {
            // Each getAvailability call builds a new resource, so every call asks the API again.
            override fun createApiCall(api: CoreApiBraririo, authorization: String) =
                api.getAvailabilityActivity(authorization, activityId, request)

            override fun transformResultFromApi(it: CoreAvailabilityActivityResponseModel) = it
        }.asLiveData()
}
