/*
 * Reads, for the given city names, the categories stored locally in the current language, and
 * never fetches them from the network. The Room query is wrapped in a DbBoundResource, which
 * passes each list it emits through a filter that removes one fixed category, and the result is
 * returned as LiveData.
 */
package com.braririo.core.modules.braririo_activities.domain

import androidx.lifecycle.LiveData
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.coreDatabase
import com.braririo.core.app.data.bound_resources.DbBoundResource
import com.braririo.core.app.data.repositories.CoreBaseRepository
import com.braririo.core.modules.categories.data.CoreCategoryModel

class ActivitiesCategoriesRepository: CoreBaseRepository() {

    private val dao = coreDatabase.braririoActivityCategoryDao

    fun getActivitiesCategories(cities: List<String>) =
        object: DbBoundResource<List<CoreCategoryModel>, List<CoreCategoryModel>>(CoreManager.executors){

            override fun transformResultFromDb(
                data: List<CoreCategoryModel>)
            : List<CoreCategoryModel>? {
                // The filter builds a new list that keeps every category whose categoryId is not
                // FREE_TOUR_CATEGORY_ID. For example, ids "12", "109", "40" give "12", "40". An
                // empty input gives an empty list, not null.
                val list = ArrayList<CoreCategoryModel>()
                data.forEach { category ->
                    if(category.categoryId != FREE_TOUR_CATEGORY_ID){
                        list.add(category)
                    }
                }
                return list
            }

            override fun loadRequestDataFromDb(): LiveData<List<CoreCategoryModel>> =
                dao.getCategoriesInCity(cities, CoreManager.languageUtils.currentLanguage)
        }.asLiveData()

    companion object{
        const val FREE_TOUR_CATEGORY_ID = "109"
    }
}
