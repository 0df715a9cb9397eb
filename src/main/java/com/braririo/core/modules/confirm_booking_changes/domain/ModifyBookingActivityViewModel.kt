/*
 * Each request set through setRequest makes switchMap start a new modify call. hasBeenModified
 * then follows only the newest call and drops the previous call's updates.
 */
package com.braririo.core.modules.confirm_booking_changes.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.confirm_booking_changes.data.api.ChangesBookingRequestModel
import com.braririo.core.modules.confirm_booking_changes.data.api.ModifyBookingActivityResponseModel
import com.braririo.core.modules.confirm_booking_changes.data.repositories.ModifyBookingRepository

/**
 * Sends a booking's changes (POST activity/modify); the answer's errors say whether they were kept.
 */
class ModifyBookingActivityViewModel : CoreBaseKtViewModel() {

    private val repository = ModifyBookingRepository()

    private val request = MutableLiveData<ChangesBookingRequestModel>()

    /**
     * Nothing is sent until hasBeenModified has an active observer, because switchMap reacts only
     * while it is observed.
     */
    val hasBeenModified: LiveData<CoreResource<ModifyBookingActivityResponseModel>> =
        Transformations.switchMap(request) { repository.modify(it) }

    fun setRequest(changesRequest: ChangesBookingRequestModel) {
        // postValue may run on any thread. Two posts made before the main thread handles them keep
        // only the last request.
        request.postValue(changesRequest)
    }
}
