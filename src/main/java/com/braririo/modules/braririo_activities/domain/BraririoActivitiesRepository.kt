/*
 * Supplies activity data from the local database. It builds absolute activity URLs per language,
 * searches activities by text, and picks activities related to a guide page along with a favourite
 * flag. Each query method wraps a DAO LiveData in a DbBoundResource built with the shared
 * executors, passes rows through unchanged and returns its asLiveData(). The current language is
 * read inside loadRequestDataFromDb. getFavouriteActivitiesRelated builds its SQL text and its
 * argument list side by side, so each placeholder lines up with its value.
 */
package com.braririo.modules.braririo_activities.domain

import androidx.lifecycle.LiveData
import androidx.sqlite.db.SimpleSQLiteQuery

import com.braririo.app.commons.database
import com.braririo.app.commons.executors
import com.braririo.app.commons.string_utils.CityTextsImpl
import com.braririo.app.commons.urlUtils
import com.braririo.core.CoreManager
import com.braririo.core.app.data.bound_resources.DbBoundResource
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.braririo_activities.data.CoreAbsBraririoActivitiesRepository
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.core.modules.braririo_activities_categories.data.models.CoreActivityCategoryModel
import com.braririo.core.modules.favourites.data.LocalActivityModel
import com.braririo.modules.braririo_activities.data.db.BraririoActivityDao
import com.braririo.modules.guide_pages.domain.models.GuidePageActivityRelatedModel

class BraririoActivitiesRepository : CoreAbsBraririoActivitiesRepository() {

    override val braririoActivityDao: BraririoActivityDao = database.getBraririoActivityDao()
    private val cityTexts: CityTextsImpl = CityTextsImpl()

    /**
     * The result is the language's activities URL from CityTextsImpl joined with the city segment
     * taken from relativeUrl.
     */
    override fun buildAbsoluteUrl(baseUrl: String, relativeUrl: String, language: String, cityName: String): String {
        val cityPosition = 1;

        // Example: "/en/london/tours" loses its leading slash and splits into
        // ["en","london","tours"], and index 1 gives "/london". relativeUrl needs at least two
        // segments, or the index access throws.
        val justRelativeCity = urlUtils.addStartSlash(urlUtils.removeStartSlash(relativeUrl).split("/")[cityPosition])

       // Spanish, French, Italian and Portuguese get their own activities URL. Every other
       // language code, including an unknown one, falls back to English.
       return when (language) {
            "es"-> buildFullUrl(cityTexts.getUrlActivities("es"), justRelativeCity)
            "fr" -> buildFullUrl(cityTexts.getUrlActivities("fr"), justRelativeCity)
            "it" -> buildFullUrl(cityTexts.getUrlActivities("it"), justRelativeCity)
            "pt" -> buildFullUrl(cityTexts.getUrlActivities("pt"), justRelativeCity)
            else -> buildFullUrl(cityTexts.getUrlActivities("en"), justRelativeCity)
        }

    }

    private fun buildFullUrl(baseUrl: String, relativeUrlWithCity: String): String {
        // Stops the base's trailing slash and the city's leading slash from joining as "//". A base
        // that already ends with the city (CityTexts' activities URLs do) is not given it twice.
        return urlUtils.removeDuplicateSlashes(
            if (urlUtils.removeEndSlash(baseUrl).endsWith(relativeUrlWithCity)) baseUrl else baseUrl + relativeUrlWithCity
        )
    }

    /**
     * queryText is wrapped as %text% for a LIKE substring match in the current language. Any % or
     * _ inside it also acts as a wildcard.
     */
    fun filterBy(queryText: String): LiveData<CoreResource<List<CoreBraririoActivityModel>>> =
            object : DbBoundResource<List<CoreBraririoActivityModel>, List<CoreBraririoActivityModel>>(executors) {
                override fun loadRequestDataFromDb(): LiveData<List<CoreBraririoActivityModel>> =
                        braririoActivityDao.filterBy(CoreManager.languageUtils.getCurrentLanguage(), "%$queryText%")

                override fun transformResultFromDb(model: List<CoreBraririoActivityModel>): List<CoreBraririoActivityModel> = model

            }.asLiveData()

    fun getFavouriteActivitiesRelated(activitiesRelated: List<GuidePageActivityRelatedModel>?): LiveData<CoreResource<List<LocalActivityModel>>> =
            object : DbBoundResource<List<LocalActivityModel>, List<LocalActivityModel>>(executors) {

                override fun loadRequestDataFromDb(): LiveData<List<LocalActivityModel>> {
                    // Caps only the random fallback. The related-slugs branch returns every match.
                    val offsetLimit = 3 //Max records showed
                    // Values bound to the "?" placeholders of the query, in order
                    val queryArgs = mutableListOf<Any>(CoreManager.languageUtils.getCurrentLanguage())
                    // The favourite column is 1 when any favourite slug, used as a LIKE pattern,
                    // matches the activity's absolute URL, and 0 otherwise. The trailing space
                    // lets the clauses appended below follow on directly.
                    var currentQuery = "SELECT activities.*, (SELECT EXISTS (SELECT 1 FROM favourite_activities WHERE activities.urlAbsolute LIKE favourite_activities.slug)) AS favourite FROM activities WHERE activities.language LIKE ? "
                    activitiesRelated?.let {
                        if (it.isNotEmpty()) {
                            // Related slugs narrow the language filter with one OR'd LIKE clause
                            // per slug.
                            var relatedActivitiesInSql = "AND (activities.urlRelative LIKE ";
                            var finalListActivitiesInSql = "";
                            //Inject in a items in query
                            it.forEach { activityRelated ->
                                if (finalListActivitiesInSql.isNotEmpty()) {
                                    finalListActivitiesInSql += " OR activities.urlRelative LIKE "
                                }
                                finalListActivitiesInSql += "?"
                                // The leading % lets each slug match any urlRelative that ends
                                // with it.
                                queryArgs.add("%" + activityRelated.slug)
                            }
                            // Example: slugs "a" and "b" give "AND (activities.urlRelative LIKE ?
                            // OR activities.urlRelative LIKE ?)" with the arguments [language,
                            // "%a", "%b"].
                            relatedActivitiesInSql += finalListActivitiesInSql + ")";
                            currentQuery += relatedActivitiesInSql
                        } else {
                            // 3 rows picked at random, however few the table holds.
                            currentQuery += "ORDER BY RANDOM() LIMIT " + offsetLimit
                        }
                    } ?: kotlin.run {
                        // A null list behaves like an empty one and returns random activities in
                        // the language.
                        currentQuery += "ORDER BY RANDOM() LIMIT " + offsetLimit
                    }
                    // The argument array holds the language first and the slugs after it, matching
                    // the order of the placeholders.
                    val query = SimpleSQLiteQuery(currentQuery, queryArgs.toTypedArray())
                    return braririoActivityDao.getListFavouriteActivitiesRelated(query)
                }

                override fun transformResultFromDb(model: List<LocalActivityModel>): List<LocalActivityModel> = model
            }.asLiveData()

    /**
     * Each activity's links to its categories, for narrowing a list by category.
     */
    fun getActivitiesCategories(): LiveData<List<CoreActivityCategoryModel>> = braririoActivityDao.getActivitiesCategories()
}
