/*
 * Holds the activity chosen by the caller and exposes that activity's detailed HTML content as a
 * resource stream from the details repository, reloading whenever a different activity is set.
 */
package com.braririo.core.modules.braririo_activity_details.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.braririo_activity_details.data.CoreBraririoActivityDetailsRepository
import com.braririo.core.modules.favourites.data.LocalActivityModel

internal class BraririoActivityDetailsViewModel: CoreBaseKtViewModel() {

    private val repository = CoreBraririoActivityDetailsRepository()

    private val braririoActivity = MutableLiveData<LocalActivityModel>()

    /**
     * Nothing loads until setBraririoActivity is called. Each new activity switches to a fresh
     * repository source and drops the previous one.
     */
    val activityDetails: LiveData<CoreResource<LocalActivityModel>> = Transformations.switchMap(braririoActivity) {
        repository.getActivityHtmlDetails(it)
    }

    fun setBraririoActivity(braririoActivity: LocalActivityModel){
        // Assigning value must happen on the main thread, and every assignment, even of an equal
        // model, reaches the switchMap and asks the repository for a new source.
        this.braririoActivity.value = braririoActivity
    }
}
