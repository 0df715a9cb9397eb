/*
 * Loads the detail of one booking activity. setRequest posts an activity id and pin into
 * requestMutable, and bookingActivityDetail switch-maps each new request to the repository's
 * LiveData, so observers only see results for the latest request.
 */
package com.braririo.core.modules.booking_activity_detail.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.booking_activity_detail.BookingActivityDetailRepository
import com.braririo.core.modules.booking_activity_detail.data.model.BookingDetailRequestModel
import com.braririo.core.modules.booking_activity_detail.data.model.CoreBookingActivityDetailModel

class BookingActivityDetailViewModel : CoreBaseKtViewModel() {

    private val repository = BookingActivityDetailRepository()

    private var requestMutable: MutableLiveData<BookingDetailRequestModel> = MutableLiveData()

    /**
     * Stays empty until setRequest is called for the first time, because switchMap only runs once
     * requestMutable holds a value.
     */
    val bookingActivityDetail: LiveData<CoreResource<CoreBookingActivityDetailModel>> =
        Transformations.switchMap(requestMutable) {
            repository.getBookingActivityDetail(it)
        }

    fun setRequest(
        activityId: Long,
        pin: Long
    ) {
        // postValue hands the value to the main thread later, so several posts made before
        // delivery leave only the last request.
        requestMutable.postValue(BookingDetailRequestModel(activityId, pin))
    }
}
