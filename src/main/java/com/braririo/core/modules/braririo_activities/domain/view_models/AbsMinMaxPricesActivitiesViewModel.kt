/*
 * Base ViewModel for the minimum and maximum price and duration of activities across a set of
 * cities. setData packs cities, currency and language into a request held in a MutableLiveData.
 * switchMap then asks the subclass's repository for a new source on each request and drops the
 * previous one. The repository is only read when a request is emitted, so subclasses can
 * initialise it in their own constructor.
 */
package com.braririo.core.modules.braririo_activities.domain.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.braririo_activities.data.CoreAbsBraririoActivitiesRepository
import com.braririo.core.modules.braririo_activities_filters.domain.CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest
import com.braririo.core.modules.braririo_activities_filters.domain.MinMaxPriceDurationActivityRequest

abstract class AbsMinMaxPricesActivitiesViewModel: CoreBaseKtViewModel() {

    private val request = MutableLiveData<MinMaxPriceDurationActivityRequest>()

    abstract val repository: CoreAbsBraririoActivitiesRepository

    val minMaxPriceAndDuration: LiveData<CoreResource<CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest>> =
        Transformations.switchMap(request){
            repository.getMinMaxPriceAndDurationActivities(it)
        }

    fun setData(
        cities: List<String>,
        currency: String,
        language: String
    ){
        // setValue must run on the main thread. Nothing is loaded until this is called and
        // minMaxPriceAndDuration has an observer.
        request.value = MinMaxPriceDurationActivityRequest(cities, currency, language)
    }
}
