/*
 * Connects the passengers screen to the prices repository. setRequest posts a new request, and
 * bookingPrices switches to a fresh repository LiveData for each one. A change of date or time
 * therefore drops the previous answer, and only the latest request's prices reach observers.
 * Nothing is fetched until setRequest is first called.
 */
package com.braririo.core.modules.bookings.booking_process_passenger_type.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.api.BookingPricesRequestModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.models.BookingPricesModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.repositories.BookingPricesRepository

class BookingPricesViewModel : CoreBaseKtViewModel() {

    private val repository = BookingPricesRepository()
    private val request = MutableLiveData<BookingPricesRequestModel>()

    val bookingPrices: LiveData<CoreResource<BookingPricesModel>> =
        Transformations.switchMap(request) { repository.getBookingPrices(it) }

    /**
     * The prices of the activity on a "yyyy-MM-dd" date, at the time (none for an activity
     * without hours), in the currency.
     */
    fun setRequest(activityId: Int, dateText: String, timeText: String?, currencyCode: String) {
        // postValue may be called off the main thread; posts made before it delivers collapse to
        // the last one.
        request.postValue(BookingPricesRequestModel(activityId, dateText, timeText, currencyCode))
    }
}
