/*
 * Holds the selected cities and exposes their categories, reloading through the repository each
 * time setData posts a new list.
 */
package com.braririo.modules.braririo_activities.domain

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.braririo.app.domain.view_models.BaseKtViewModel

class ActivityCategoriesViewModel : BaseKtViewModel() {

    private val repository = ActivitiesCategoriesRepository()

    private val cities = MutableLiveData<List<String>>()
    /**
     * switchMap drops the previous query's LiveData on each new cities value; until setData is
     * called, categories emits nothing.
     */
    val categories = Transformations.switchMap(cities) {
        repository.getActivitiesCategories(it)
    }

    /**
     * Assigns value directly, so it must be called on the main thread.
     */
    fun setData(cities: List<String>) {
        this.cities.value = cities
    }
}
