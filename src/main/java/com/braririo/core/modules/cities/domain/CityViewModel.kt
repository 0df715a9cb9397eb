/*
 * Looks up a city by search text. Setting searchCity makes switchMap call repository.getCity, and
 * the city LiveData then emits that call's results.
 */
package com.braririo.core.modules.cities.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.cities.data.models.CoreCityModel
import com.braririo.core.modules.cities.data.repositories.CoreCityRepository

class CityViewModel : CoreBaseKtViewModel() {

    private val repository: CoreCityRepository = CoreCityRepository()
    private val searchCity = MutableLiveData<String>()
    /**
     * Each new search string replaces the previous repository LiveData, so only the latest lookup
     * reaches observers.
     */
    val city: LiveData<CoreResource<CoreCityModel>> = Transformations.switchMap(searchCity) {
        repository.getCity(it)
    }

    fun setSearchCity(searchCity: String) {
        // setValue must be called on the main thread, and it delivers the value to active
        // observers right away.
        this.searchCity.value = searchCity
    }

}
