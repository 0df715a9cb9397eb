/*
 * Exposes the activity categories for a list of cities. setData stores the cities, and switchMap
 * calls ActivitiesCategoriesRepository.getActivitiesCategories for each new list, dropping the
 * previous source.
 */
package com.braririo.core.modules.braririo_activities.domain.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.categories.data.CoreCategoryModel
import com.braririo.core.modules.braririo_activities.domain.ActivitiesCategoriesRepository

class ActivityCategoriesViewModel: CoreBaseKtViewModel() {

    private val repository = ActivitiesCategoriesRepository()

    private val cities = MutableLiveData<List<String>>()

    val categories: LiveData<CoreResource<List<CoreCategoryModel>>> =
        Transformations.switchMap(cities){
            repository.getActivitiesCategories(it)
        }

    fun setData(cities: List<String>){
        // Must be called on the main thread. categories emits nothing before the first call.
        this.cities.value = cities
    }
}
