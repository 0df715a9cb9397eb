/*
 * Exposes, as LiveData of CoreResource, the categories linked to activities in a given set of
 * cities. getActivitiesCategories wraps the DAO query in a DbBoundResource that runs on the shared
 * executors and passes rows through unchanged, then returns its asLiveData().
 */
package com.braririo.modules.braririo_activities.domain

import androidx.lifecycle.LiveData

import com.braririo.app.commons.database
import com.braririo.app.commons.executors
import com.braririo.app.domain.repositories.BaseRepository
import com.braririo.core.CoreManager
import com.braririo.core.app.data.bound_resources.DbBoundResource
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.modules.braririo_activities.data.db.BraririoActivityCategoryDao
import com.braririo.modules.braririo_activities.data.models.CategoryModel

class ActivitiesCategoriesRepository : BaseRepository() {

    private val activityCategoryDao: BraririoActivityCategoryDao = database.activityCategoryDao

    fun getActivitiesCategories(cities: List<String>): LiveData<CoreResource<List<CategoryModel>>> =
            object : DbBoundResource<List<CategoryModel>, List<CategoryModel>>(executors) {
                // The language is read from CoreManager when the resource loads, not passed in by
                // the caller.
                override fun loadRequestDataFromDb(): LiveData<List<CategoryModel>> = activityCategoryDao.getCategoriesInCity(cities, CoreManager.languageUtils.getCurrentLanguage())

                override fun transformResultFromDb(model: List<CategoryModel>): List<CategoryModel> = model
            }.asLiveData()
}
