/*
 * Runnable that fills the offline database for one city and language. It blocks on a list request,
 * then on one HTML detail request for each activity, one after another, so it must run off the
 * main thread. run hands the list to handleCollection, which passes each activity to parseActivity
 * and then parseActivityDetail. Each activity is given an absolute URL, language, currency,
 * coordinate sines and cosines, and HTML sections. It is then stored through the activity DAO,
 * followed by its categories and join rows.
 */
package com.braririo.core.modules.braririo_activities_offline.data

import com.braririo.core.CoreManager
import com.braririo.core.app.commons.coreCurrencyUtils
import com.braririo.core.app.commons.currency.CoreCurrenciesCodes
import com.braririo.core.app.data.api.CoreApiEndPoint
import com.braririo.core.app.data.api.responses.ApiResponse
import com.braririo.core.modules.categories.data.db.CategoryDao
import com.braririo.core.modules.braririo_activities.data.api.models.CollectionResponseActivitiesModel
import com.braririo.core.modules.braririo_activities.data.db.CoreBraririoActivityDao
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.core.modules.braririo_activities_categories.data.BraririoActivityCategoryDao
import com.braririo.core.modules.braririo_activities_categories.data.models.CoreActivityCategoryModel
import com.braririo.core.modules.braririo_activity_details.data.api.RootBraririoActivityHtmlResponse
import com.braririo.kosmo.lowerCase
import java.io.IOException
import kotlin.math.cos
import kotlin.math.sin

class CoreDownloadActivitiesTask(private val api: CoreApiEndPoint,
                                 private val braririoActivityDao: CoreBraririoActivityDao,
                                 private val categoryDao: CategoryDao,
                                 private val activityCategoryDao: BraririoActivityCategoryDao,
                                 private val urlCity: String,
                                 private val cityName: String,
                                 private val language: String):Runnable {

    override fun run() {

        // Any exception ends the whole run. Activities not yet processed are skipped; the
        // exception is logged and rethrown, so the caller learns that the run failed.
        try {
            CoreManager.logger.i("Offline",
                "DownloadActivitiesTask run with language - $language and" +
                        " cityName - $cityName"
            )

            val call = api.getActivitiesByCityBackground(language, cityName)

            // execute blocks until the response arrives. An unsuccessful HTTP status is only
            // logged below, while I/O errors land in the catch.
            val apiResponse = ApiResponse(call, call.execute())

            if(apiResponse.isSuccessful){
                CoreManager.logger.i("Offline",
                    "DownloadActivitiesTask is successful")

                // A successful response with no body stores nothing.
                apiResponse.body?.let { handleCollection(it) }
            }else apiResponse.errorMessage?.let {
                CoreManager.logger.e("Offline", it)
            }

        }catch (e: Exception){
            // Logs the cause's message when there is one, otherwise the exception's own text.
            CoreManager.logger.e("Offline", e.cause?.message ?: e.toString())
            throw e
        }
    }


    @Throws(IOException::class)
    private fun handleCollection(responseModel: CollectionResponseActivitiesModel) {
        CoreManager.logger.i("Offline",
            "DownloadActivitiesTask is successful with ${responseModel.results.size} activities")

        responseModel.results.forEach{ parseActivity(it)}
    }

    @Throws(IOException::class)
    private fun parseActivity(activity: CoreBraririoActivityModel) {
        // The detail page is always requested with the EUR code, whatever currency is current.
        val callDetail = api.getActivityDetailsHtmlBackground(
            language,
            CoreManager.urlUtils.removeStartSlash(activity.urlRelative),
            CoreCurrenciesCodes.EUR_CODE.value
        )

        val apiResponse = ApiResponse(callDetail, callDetail.execute())

        // When the detail request fails, the body is null and the activity is still stored, just
        // without HTML sections.
        parseActivityDetail(activity, apiResponse.body)

    }

    private fun parseActivityDetail(activity: CoreBraririoActivityModel, html: RootBraririoActivityHtmlResponse?) {

        // Splitting on "/" and dropping trailing empty pieces makes the last element the final
        // path segment even with a trailing slash. For example, "/es/madrid/tour-prado/" gives
        // "tour-prado", so urlAbsolute becomes urlCity + "/tour-prado". An empty or all-slash path
        // leaves no element, and the index throws, ending the run.
        val endPathActivity =
            activity.urlRelative
                .split("/".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()

        activity.urlAbsolute = urlCity + "/" + endPathActivity[endPathActivity.size - 1]
        activity.language = language
        activity.currency = coreCurrencyUtils.currentCurrencyCode

        // Sines and cosines are computed once from degrees converted to radians; for example,
        // latitude 90 gives sin 1 and cos 0. A null coordinate leaves its four fields as they
        // were.
        val latitudeRad = if(activity.latitude != null) {
            Math.toRadians(activity.latitude?:0.0)
        } else null

        val longitudeRad = if(activity.longitude != null) {
                Math.toRadians(activity.longitude?:0.0)
            } else null

        latitudeRad?.let {
            activity.latitudeSinRad = sin(it)
            activity.latitudeCosRad = cos(it)
        }

        longitudeRad?.let {
            activity.longitudeSinRad = sin(it)
            activity.longitudeCosRad = cos(it)
        }

        // Only logged. The activity is still inserted with the empty URL.
        if (activity.urlAbsolute.isEmpty()) CoreManager.logger.e("Offline",
            "Url absolute is empty with $language " +
                    "language, $cityName city and ${activity.id} activity id")

        html?.let {
            activity.descriptionHtml = it.braririoActivityDetails.descriptionHtml
            activity.detailsHtml = it.braririoActivityDetails.detailsHtml
            activity.cancellationsHtml = it.braririoActivityDetails.cancellationsHtml
            activity.pricesHtml = it.braririoActivityDetails.pricesHtml
            activity.commentsHtml = it.braririoActivityDetails.commentsHtml
            activity.providerInfoHtml = it.braririoActivityDetails.providerInfoHtml
        }

        // The activity is stored before its categories and join rows.
        braririoActivityDao.insert(activity)

        activity.categories?.forEach {
            // Builds the language-qualified id, for example categoryId "109" and language "ES"
            // give "109_es". The join row stores this same string, and the category query joins
            // activities_categories.categoryIdLanguage on categories.id.
            it.id = it.categoryId + "_" + language.lowerCase()
            it.language = language
            categoryDao.insertCategory(it)

            // The join row links by urlAbsolute, which the category query matches against
            // activities.urlAbsolute. activity.id is kept only as activityId.
            val activityCategory = CoreActivityCategoryModel(activity.urlAbsolute, it.id, activity.id)
            activityCategoryDao.insert(activityCategory)
        }

        CoreManager.logger.i("Offline",
            "Finish to insert activity category with ${activity.urlAbsolute}")
    }

}
