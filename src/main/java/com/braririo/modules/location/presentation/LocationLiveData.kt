/*
 * Turns location provider callbacks into LiveData values. The provider starts when the first
 * observer becomes active and stops when none remain.
 */
package com.braririo.modules.location.presentation

import android.location.Location
import androidx.lifecycle.LiveData
import com.braririo.core.CoreManager
import com.braririo.modules.map_activities.data.models.LocationModel

/**
 * The device's location fixes while observed: the last known one first, then each new one. Without
 * the location permission it gives nothing.
 */
class LocationLiveData : LiveData<LocationModel>() {

    /**
     * It is a single instance, so stop receives the same callback that start received.
     */
    private val onLocation: (Location) -> Unit = { value = LocationModel(it.latitude, it.longitude) }

    override fun onActive() = CoreManager.locationProvider.start(onLocation)

    override fun onInactive() = CoreManager.locationProvider.stop(onLocation)
}
