package com.braririo.modules.braririo_activities.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.braririo.app.data.db.dao.BaseDao
import com.braririo.core.modules.braririo_activities_categories.data.models.CoreActivityCategoryModel
import com.braririo.modules.braririo_activities.data.models.CategoryModel

@Dao
interface BraririoActivityCategoryDao : BaseDao {

    @Insert()
    fun insert(item: CoreActivityCategoryModel)

    @Insert()
    fun insert(items: List<CoreActivityCategoryModel>)

    /**
     * The categories in the language that are linked to an activity of the cities (their
     * translated URLs), one row each, by priority. An empty cities list matches nothing.
     */
    @Query("SELECT categories.* FROM categories INNER JOIN activities_categories ON categories.id = activities_categories.categoryIdLanguage INNER JOIN activities ON (activities_categories.activityUrl = activities.urlAbsolute AND activities.cityUrlTranslated IN (:cities)) WHERE categories.language = :language GROUP BY categories.id ORDER BY categories.priority ASC")
    fun getCategoriesInCity(cities: List<String>, language: String): LiveData<List<CategoryModel>>

}
