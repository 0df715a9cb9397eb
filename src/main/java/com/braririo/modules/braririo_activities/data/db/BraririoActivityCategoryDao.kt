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
     * DISTINCT covers the whole row, not only categoryIdTree, so one id with two different names
     * gives two rows. An empty cities list matches nothing.
     */
    @Query("SELECT DISTINCT(categoryIdTree), categoryName FROM activities_categories WHERE city IN (:cities) AND language LIKE :language ORDER BY categoryName ")
    fun getCategoriesInCity(cities: List<String>, language: String): LiveData<List<CategoryModel>>

}
