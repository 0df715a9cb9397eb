/*
 * Takes a snapshot of the provider's last location once, when the view model is created.
 */
package com.braririo.modules.what_to_see.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.braririo.app.domain.view_models.BaseKtViewModel
import com.braririo.core.CoreManager
import com.braririo.modules.map_activities.data.models.LocationModel

/**
 * The device's last known location when the screen opened; null when there is none.
 */
class LocationViewModel : BaseKtViewModel() {

    /**
     * Without a fix the LiveData itself is null, so observers must check it. Nothing here updates
     * it after creation.
     */
    val location: LiveData<LocationModel>? = CoreManager.locationProvider.lastLocation()?.let {
        MutableLiveData(LocationModel(it.latitude, it.longitude))
    }
}
