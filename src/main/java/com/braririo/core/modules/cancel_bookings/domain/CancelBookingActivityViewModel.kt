/*
 * cancel posts a request, and hasBeenCanceled switches to the repository's LiveData for it, so the
 * repository is only asked to cancel while hasBeenCanceled is observed.
 */
package com.braririo.core.modules.cancel_bookings.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.cancel_bookings.data.api.CancelBookingActivityResponseModel
import com.braririo.core.modules.cancel_bookings.data.api.CancelBookingRequestModel
import com.braririo.core.modules.cancel_bookings.data.repositories.CancelBookingRepository

/**
 * Cancels a booking; the answer's errors say whether it was cancelled.
 */
class CancelBookingActivityViewModel : CoreBaseKtViewModel() {

    private val repository = CancelBookingRepository()

    private val request = MutableLiveData<CancelBookingRequestModel>()

    /**
     * A newer request drops the LiveData of the previous one.
     */
    val hasBeenCanceled: LiveData<CoreResource<CancelBookingActivityResponseModel>> =
        Transformations.switchMap(request) { repository.cancel(it) }

    fun cancel(cancelRequest: CancelBookingRequestModel) {
        // Two calls before the main thread runs keep only the last request.
        request.postValue(cancelRequest)
    }
}
