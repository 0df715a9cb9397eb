/*
 * Background job that downloads a city's activity summaries for one language and stores them for
 * offline use. run makes a blocking API call. For each activity it fills in the absolute URL, the
 * language, and the sines and cosines of its coordinates, then saves each of its categories and
 * the activity itself. Activity-category links are gathered and inserted in one batch at the end.
 * Failures are logged and reported to crashlytics with the language and city as custom keys, not
 * rethrown.
 */
package com.braririo.modules.braririo_activities

import android.util.Log

import com.braririo.app.commons.crashlytics
import com.braririo.app.data.api.ApiEndPoint
import com.braririo.core.app.data.api.responses.ApiResponse
import com.braririo.core.modules.categories.data.db.CategoryDao
import com.braririo.core.modules.braririo_activities.data.db.CoreBraririoActivityDao
import com.braririo.core.modules.braririo_activities_categories.data.models.CoreActivityCategoryModel
import com.braririo.modules.braririo_activities.data.db.BraririoActivityCategoryDao

import java.io.IOException

import kotlin.math.cos
import kotlin.math.sin

class DownloadActivitiesTask(
    private val api: ApiEndPoint,
    private val braririoActivityDao: CoreBraririoActivityDao,
    private val categoryDao: CategoryDao,
    private val activityCategoryDao: BraririoActivityCategoryDao,
    private val urlCity: String,
    private val cityName: String,
    private val language: String
) : Runnable {
    override fun run() {
        try {

            val call = api.getActivitiesShortDescriptionByCityBackground(language, cityName)
            // call.execute() runs the request synchronously on the calling thread.
            val response = ApiResponse(call, call.execute())

            if (response.isSuccessful) {

                response.body?.results?.let {
                    val categoryActivityModels = mutableListOf<CoreActivityCategoryModel>()
                    it.forEach { activity ->
                        activity.apply {
                            // substring(1) drops the leading character of the relative URL, so
                            // urlCity "base" with "/a/b" gives "base/a/b". A null or empty
                            // urlRelative throws and ends the whole run.
                            urlAbsolute = "$urlCity/${urlRelative!!.substring(1)}"
                            language = this@DownloadActivitiesTask.language
                            // The trig values are computed once per activity and stored with it. A
                            // null latitude or longitude throws here and ends the run.
                            val radiansLatitude = Math.toRadians(latitude!!)
                            val radiansLongitude = Math.toRadians(longitude!!)
                            latitudeSinRad = sin(radiansLatitude)
                            latitudeCosRad = cos(radiansLatitude)
                            longitudeSinRad = sin(radiansLongitude)
                            longitudeCosRad = cos(radiansLongitude)

                            categories!!.forEach {
                                // Category ids are scoped by language, so categoryId 7 with
                                // language "EN" becomes "7_en".
                                it.id = "${it.categoryId}_${this@DownloadActivitiesTask.language.toLowerCase()}"
                                it.language = this@DownloadActivitiesTask.language
                                categoryDao.insertCategory(it)
                                categoryActivityModels.add(
                                    CoreActivityCategoryModel(
                                        urlAbsolute,
                                        it.id,
                                        activity.id
                                    )
                                )
                            }

                            braririoActivityDao.insert(activity)
                        }
                    }
                    // Links are inserted only after every activity has been saved. An exception
                    // partway through leaves earlier activities and categories stored but no links
                    // at all.
                    activityCategoryDao.insert(categoryActivityModels)
                    Log.d(
                        "LOAD_OFFLINE",
                        "Insert successful ---> ${language} - $urlCity - $cityName- size - ${it.size}"
                    )
                }
            } else {
                Log.d("LOAD_OFFLINE", "Api response not successful ---> ${language} - $urlCity - $cityName")

                response.let {
                    Log.d("LOAD_OFFLINE", "${it.code}")
                    Log.d("LOAD_OFFLINE", "${it.body}")
                    Log.d("LOAD_OFFLINE", it.errorMessage)
                }
            }
        } catch (e: IOException) {
            Log.d("LOAD_OFFLINE", "Crash task ---> ${language} - $urlCity - $cityName")
            Log.e("LOAD_OFFLINE", "${e.message}")
            crashlytics.setCustomKey("language", language)
            crashlytics.setCustomKey("cityName", cityName)
            crashlytics.recordException(e)
            Log.e(
                "API",
                "${e.message}"
            )
        } catch (e: Exception) {
            Log.d("LOAD_OFFLINE", "Crash task ---> ${language} - $urlCity - $cityName")
            Log.e("LOAD_OFFLINE", "${e.message}")
            crashlytics.setCustomKey("language", language)
            crashlytics.setCustomKey("cityName", cityName)
            crashlytics.recordException(e)
            Log.e(
                "API",
                "${e.message}"
            )
        }
    }
}
