/*
 * Abstract repository whose subclass supplies the activity DAO and the rule for building the
 * city's site URL. loadOfflineActivities runs the whole download on the calling thread and judges
 * it afterwards by a row count. getMinMaxPriceAndDurationActivities wraps a DAO query in a
 * DbBoundResource and reduces the rows to ranges.
 */
package com.braririo.core.modules.braririo_activities.data

import androidx.lifecycle.LiveData
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.coreDatabase
import com.braririo.core.app.data.api.CoreApiEndPoint
import com.braririo.core.app.data.bound_resources.DbBoundResource
import com.braririo.core.app.data.repositories.CoreBaseRepository
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.braririo_activities.data.db.CoreBraririoActivityDao
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.core.modules.braririo_activities_filters.domain.CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest
import com.braririo.core.modules.braririo_activities_filters.domain.MinMaxPriceDurationActivityRequest
import com.braririo.core.modules.braririo_activities_offline.data.CoreDownloadActivitiesTask
import com.braririo.kosmo.string

/**
 * The city's activities: their download for offline use and the price and duration ranges that
 * the filters offer. The app gives the DAO and the address of the city's activities on the site.
 */
abstract class CoreAbsBraririoActivitiesRepository : CoreBaseRepository() {

    /**
     * The DAO the download writes into and that both the count and the range query read from.
     */
    abstract val braririoActivityDao: CoreBraririoActivityDao

    /**
     * The address on the site under which the activities of the city of relativeUrl live.
     */
    abstract fun buildAbsoluteUrl(baseUrl: String, relativeUrl: String, language: String, cityName: String): String

    /**
     * Downloads the activities of the app's city in language, with their HTML parts and
     * categories (CoreDownloadActivitiesTask), blocking the calling thread. LOAD_SUCCESS when the
     * download ran through and the database then holds activities in that language; LOAD_RETRY
     * when it stopped partway or the database holds none, as after a backend failure.
     */
    fun loadOfflineActivities(language: String): Int {
        // The city is taken from a string resource, not from a parameter.
        val cityName = string(R.string.city_name_load_guide_offline)
        // The relative part is "/" + language + "/" + city name, so language "en" gives "/en/"
        // followed by the city name.
        val urlCity = buildAbsoluteUrl(CoreManager.urlUtils.getBaseUrl(), "/$language/$cityName", language, cityName)
        val api = CoreManager.apiManager.getInstance(CoreApiEndPoint::class.java, CoreManager.urlUtils.apiUrl)
        // runCatching turns any throwable from the task into a failed result, so a broken download
        // returns LOAD_RETRY instead of throwing to the caller.
        val downloaded = runCatching {
            CoreDownloadActivitiesTask(
                api, braririoActivityDao, coreDatabase.categoryDao, coreDatabase.braririoActivityCategoryDao,
                urlCity, cityName, language
            ).run()
        }.isSuccess
        // The count covers every stored activity in that language, so rows left by an earlier run
        // also count toward LOAD_SUCCESS.
        return if (downloaded && braririoActivityDao.countActivities(language) > 0) LOAD_SUCCESS else LOAD_RETRY
    }

    /**
     * The lowest and highest price (the activities' minPrice) and duration of the activities of
     * the request; zeros when there are none. Follows the database.
     */
    fun getMinMaxPriceAndDurationActivities(request: MinMaxPriceDurationActivityRequest):
            LiveData<CoreResource<CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest>> =
        object : DbBoundResource<List<CoreBraririoActivityModel>, CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest>(CoreManager.executors) {

            // The query's LiveData fires again whenever the activities or cities tables change, so
            // the ranges follow the database.
            override fun loadRequestDataFromDb(): LiveData<List<CoreBraririoActivityModel>> =
                braririoActivityDao.getActivitiesInCities(request.cities, request.language)

            override fun transformResultFromDb(data: List<CoreBraririoActivityModel>): CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest {
                // An activity without minPrice counts as 0.0, so prices 12.5, none and 30.0 give
                // the range 0.0 to 30.0.
                val prices = data.map { it.minPrice?.inCurrency(request.currency) ?: 0.0 }
                val durations = data.map { it.duration }
                // An empty list gives zeros throughout; categories keep their empty default.
                return CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest(
                    request.cities,
                    prices.minOrNull() ?: 0.0, prices.maxOrNull() ?: 0.0,
                    durations.minOrNull() ?: 0, durations.maxOrNull() ?: 0
                )
            }
        }.asLiveData()

    companion object {
        /** loadOfflineActivities' results, as CoreAbsBraririoActivitiesOfflineWorker reads them. */
        const val LOAD_SUCCESS = 0
        // loadOfflineActivities returns only these two.
        const val LOAD_RETRY = 2
    }
}
