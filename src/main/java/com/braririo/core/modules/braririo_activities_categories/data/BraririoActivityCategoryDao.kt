package com.braririo.core.modules.braririo_activities_categories.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.braririo.core.modules.categories.data.CoreCategoryModel
import com.braririo.core.modules.braririo_activities_categories.data.models.CoreActivityCategoryModel

/**
 * Both inserts use REPLACE, so a download run again rewrites the join rows it finds stored.
 */
@Dao
interface BraririoActivityCategoryDao {
    /**
     * Inserta un elemento en la tabla.
     *
     * @param item El item que se quiere insertar.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: CoreActivityCategoryModel)

    /**
     * Inserta un lista de elementos en la tabla.
     *
     * @param items La lista de elementos que se quiere insertar.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(items: List<CoreActivityCategoryModel>)

    /**
     * Joins category to join row to activity to city. DISTINCT keeps one row per category however
     * many activities or cities reach it. Cities match by name, not id, and results are sorted by
     * name.
     */
    @Query("SELECT DISTINCT categories.id," +
            " categories.categoryId," +
            " categories.slug," +
            " categories.name," +
            " categories.language " +
            "FROM categories " +
            "INNER JOIN activities_categories ON activities_categories.categoryIdLanguage = categories.id " +
            "INNER JOIN activities ON activities.urlAbsolute = activities_categories.activityUrl " +
            "INNER JOIN cities ON cities.urlTranslated = activities.cityUrlTranslated AND cities.language = activities.language " +
            "WHERE cities.name IN (:cities)" +
            "AND categories.language = :language " +
            "ORDER BY categories.name")
    /**
     * Room re-emits this LiveData when the tables in the query change.
     */
    fun getCategoriesInCity(cities: List<String>, language: String): LiveData<List<CoreCategoryModel>>
}
