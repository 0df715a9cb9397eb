package com.braririo.core.modules.braririo_activities_categories.data

import androidx.lifecycle.LiveData
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.braririo.core.modules.categories.data.CoreCategoryModel
import com.braririo.core.modules.braririo_activities_categories.data.models.CoreActivityCategoryModel

/**
 * Both inserts use ABORT, so a row that clashes with an existing key throws instead of replacing
 * it.
 */
interface BraririoActivityCategoryDao {
    /**
     * Inserta un elemento en la tabla.
     *
     * @param item El item que se quiere insertar.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(item: CoreActivityCategoryModel)

    /**
     * Inserta un lista de elementos en la tabla.
     *
     * @param items La lista de elementos que se quiere insertar.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(items: List<CoreActivityCategoryModel>)

    /**
     * Joins category to join row to activity to city. DISTINCT keeps one row per category however
     * many activities or cities reach it. Cities match by name, not id, and results are sorted by
     * name.
     */
    @Query("SELECT DISTINCT category.id," +
            " category.categoryId," +
            " category.name," +
            " category.language " +
            "FROM category " +
            "INNER JOIN activity_has_category ON activity_has_category.categoryIdLanguage = category.id " +
            "INNER JOIN activity ON activity.urlAbsolute = activity_has_category.activityUrl " +
            "INNER JOIN city_has_activity ON city_has_activity.activityId = activity.id " +
            "INNER JOIN city ON city.id = city_has_activity.cityId " +
            "WHERE city.cityName IN (:cities)" +
            "AND category.language = :language " +
            "ORDER BY category.name")
    /**
     * Room re-emits this LiveData when the tables in the query change.
     */
    fun getCategoriesInCity(cities: List<String>, language: String): LiveData<List<CoreCategoryModel>>
}
