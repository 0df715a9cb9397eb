/*
 * Adds to the shared activity DAO the queries behind the app's activity search, map and category
 * filter. Each query returns LiveData, which Room re-emits whenever an observed table changes.
 */
package com.braririo.modules.braririo_activities.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.braririo.core.modules.braririo_activities.data.db.CoreBraririoActivityDao
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.core.modules.braririo_activities_categories.data.models.CoreActivityCategoryModel
import com.braririo.core.modules.favourites.data.FavouriteActivityDbModel
import com.braririo.core.modules.favourites.data.LocalActivityModel

/**
 * filterBy matches with LIKE, so any % wildcards must already be in its arguments.
 * getListFavouriteActivitiesRelated takes its SQL at run time and declares both tables as
 * observed, so its list refreshes when either activities or favourites change. The map query drops
 * rows without coordinates and also rows at exactly 0,0.
 */
@Dao
interface BraririoActivityDao : CoreBraririoActivityDao {

    /**
     * The activities of the language whose name or search keywords match the LIKE pattern, the
     * most popular first.
     */
    @Query("SELECT * FROM activities WHERE language LIKE :language AND (name LIKE :pattern OR searchKeywords LIKE :pattern) ORDER BY popularity DESC")
    fun filterBy(language: String, pattern: String): LiveData<List<CoreBraririoActivityModel>>

    /**
     * Activities with their favourite flag, for a query that selects `activities.*` and
     * `favourite`.
     */
    @RawQuery(observedEntities = [CoreBraririoActivityModel::class, FavouriteActivityDbModel::class])
    fun getListFavouriteActivitiesRelated(query: SupportSQLiteQuery): LiveData<List<LocalActivityModel>>

    /** The activities of the language that have coordinates, for the map. */
    @Query("SELECT * FROM activities WHERE language = :language AND latitude IS NOT NULL AND longitude IS NOT NULL AND (latitude != 0 OR longitude != 0) ORDER BY popularity DESC")
    fun getActivitiesWithLocation(language: String): LiveData<List<CoreBraririoActivityModel>>
    /**
     * Every activity's links to its categories.
     */
    @Query("SELECT * FROM activities_categories")
    fun getActivitiesCategories(): LiveData<List<CoreActivityCategoryModel>>
}
