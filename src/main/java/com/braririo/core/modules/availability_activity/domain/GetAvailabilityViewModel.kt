/*
 * Lets a booking screen ask whether its passengers fit a slot. setRequest builds the request model
 * and posts it paired with the activity id, and isAvailable switches to the repository's LiveData
 * for each new pair. switchMap drops the previous source, so only the latest request's answer
 * reaches observers. isAvailable emits nothing before the first setRequest.
 */
package com.braririo.core.modules.availability_activity.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.availability_activity.data.model.api.CoreAvailabilityActivityRequestModel
import com.braririo.core.modules.availability_activity.data.model.api.CoreAvailabilityActivityResponseModel
import com.braririo.core.modules.availability_activity.data.repositories.AvailabilityActivityRepository

class GetAvailabilityViewModel : CoreBaseKtViewModel() {

    private val repository = AvailabilityActivityRepository()
    private val request = MutableLiveData<Pair<Int, CoreAvailabilityActivityRequestModel>>()

    val isAvailable: LiveData<CoreResource<CoreAvailabilityActivityResponseModel>> =
        Transformations.switchMap(request) { (activityId, model) -> repository.getAvailability(activityId, model) }

    /**
     * participants: people per ticketTypeId; the types with nobody are left out of the request.
     */
    fun setRequest(activityId: Int, productTypeId: Int, date: String, time: String?, participants: MutableMap<Int, Int>) {
        val model = CoreAvailabilityActivityRequestModel().apply {
            setProductType(productTypeId)
            setDateText(date)
            setTimeText(time)
            addPassengers(participants)
        }
        // postValue delivers on the main thread, so setRequest may run on any thread; two posts
        // before delivery keep only the last.
        request.postValue(activityId to model)
    }
}
