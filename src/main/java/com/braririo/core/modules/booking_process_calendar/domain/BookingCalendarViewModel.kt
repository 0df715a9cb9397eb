/*
 * Holds the current calendar query and turns each new query into a repository load. setRequest
 * formats both dates as year-month-day strings and posts the request. switchMap then moves
 * bookingCalendar onto a new repository LiveData, so observers see results only for the latest
 * request.
 */
package com.braririo.core.modules.booking_process_calendar.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.braririo.core.CoreManager
import com.braririo.core.app.commons.date.CoreDateUtils
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.booking_process_calendar.data.api.models.BookingCalendarRequestModel
import com.braririo.core.modules.booking_process_calendar.data.repositories.BookingCalendarRepository
import com.braririo.core.modules.bookings.modify_booking.data.models.CoreBookingCalendarModel

import org.joda.time.LocalDate

class BookingCalendarViewModel : CoreBaseKtViewModel() {

    private val repository = BookingCalendarRepository()

    /**
     * It stays empty until setRequest runs, so bookingCalendar emits nothing before then.
     */
    private var request = MutableLiveData<BookingCalendarRequestModel>()

    val bookingCalendar: LiveData<CoreResource<CoreBookingCalendarModel>> =
        Transformations.switchMap(request) { repository.getBookingCalendar(it) }

    fun setRequest(activityId: Int, startDate: LocalDate, endDate: LocalDate) {
        // postValue may be called from any thread and delivers later on the main thread, so posts
        // made before delivery collapse into the last one.
        request.postValue(
            BookingCalendarRequestModel(
                activityId,
                CoreManager.dateUtils.transform(startDate, CoreDateUtils.YYYY_MM_DD_FORMAT),
                CoreManager.dateUtils.transform(endDate, CoreDateUtils.YYYY_MM_DD_FORMAT)
            )
        )
    }
}
