/*
 * Each setData call posts a new request, and calendar switches to a fresh ApiBoundResource for it,
 * which calls getCalendarModifyBooking and hands on the answer's data wrapped in CoreResource. The
 * API is only asked while calendar is observed, because switchMap only follows its source while it
 * has an observer.
 */
package com.braririo.core.modules.bookings.modify_booking.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.braririo.core.CoreManager
import com.braririo.core.app.data.api.CoreApiEndPoint
import com.braririo.core.app.data.api.responses.ApiResponse
import com.braririo.core.app.data.bound_resources.ApiBoundResource
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.bookings.modify_booking.data.api_models.BookingCalendarResponse
import com.braririo.core.modules.bookings.modify_booking.data.api_models.RequestCalendarModifyBookingModel
import com.braririo.core.modules.bookings.modify_booking.data.models.CoreBookingCalendarModel
import org.joda.time.LocalDate

/**
 * The days and hours a booking can be moved to (POST modifyBookingSchedule).
 */
class GetModifyBookingViewModel : CoreBaseKtViewModel() {

    /**
     * Built on first use, from the shared API manager and the API URL.
     */
    private val api by lazy {
        CoreManager.apiManager.getInstance(CoreApiEndPoint::class.java, CoreManager.urlUtils.apiUrl)
    }

    /**
     * Holds the latest request and is the source calendar switches on.
     */
    private val request = MutableLiveData<RequestCalendarModifyBookingModel>()

    /**
     * Follows the latest request only.
     */
    val calendar: LiveData<CoreResource<CoreBookingCalendarModel>> =
        Transformations.switchMap(request) { modifyRequest ->
            object : ApiBoundResource<BookingCalendarResponse, CoreBookingCalendarModel>(CoreManager.executors) {
                override fun createApiCall(): LiveData<ApiResponse<BookingCalendarResponse>> =
                    api.getCalendarModifyBooking(modifyRequest)

                override fun transformResultFromApi(it: BookingCalendarResponse) = it.data
            }.asLiveData()
        }

    /**
     * activityId is the booking's id; both dates are included.
     */
    fun setData(dateFrom: LocalDate, dateTo: LocalDate, activityId: Long) {
        // postValue may be called from any thread; two calls before the main thread runs keep only
        // the last, so only that request is fetched.
        request.postValue(RequestCalendarModifyBookingModel(dateFrom, dateTo, activityId))
    }
}
