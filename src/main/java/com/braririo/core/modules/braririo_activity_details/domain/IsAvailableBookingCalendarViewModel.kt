/*
 * Exposes, as a repository resource, whether the new booking calendar process is available.
 */
package com.braririo.core.modules.braririo_activity_details.domain

import androidx.lifecycle.LiveData
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.braririo_activity_details.data.CoreBraririoActivityDetailsRepository
import com.braririo.core.modules.braririo_activity_details.data.api.AvailableNewBookingProcessModel

internal class IsAvailableBookingCalendarViewModel(): CoreBaseKtViewModel() {

    private val repository = CoreBraririoActivityDetailsRepository()

    /**
     * The repository is queried once, when the view model is constructed, and every observer
     * shares that same LiveData for the view model's lifetime.
     */
    val availableNewBookingProcess: LiveData<CoreResource<AvailableNewBookingProcessModel>> =
        repository.isAvailableBookingCalendar()
}
