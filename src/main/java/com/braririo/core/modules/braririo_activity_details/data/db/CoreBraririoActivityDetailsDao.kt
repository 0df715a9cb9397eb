/*
 * Room access used by the details screen: updates by primary key and a LiveData lookup. The lookup
 * compares urlRelative and language with LIKE, so SQLite ignores the case of ASCII letters and
 * treats % and _ as wildcards. favourite is 1 when a favourite's slug matches urlAbsolute by LIKE,
 * and GROUP BY id keeps one row per activity id.
 */
package com.braririo.core.modules.braririo_activity_details.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.core.modules.favourites.data.LocalActivityModel

/**
 * The activity details screen's access to `activities`. Its implementation is the checked-in
 * CoreBraririoActivityDetailsDao_Impl, which AbsInitDatabase hands out.
 */
@Dao
interface CoreBraririoActivityDetailsDao {

    /**
     * Updates the row with the same urlAbsolute; an activity that has no row is not inserted.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(activity: CoreBraririoActivityModel)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(activities: List<@JvmWildcard CoreBraririoActivityModel>)

    /** The activity of the language with its favourite flag and its city's name; null if none. */
    @Query("SELECT activities.*, (SELECT EXISTS (SELECT 1 FROM favourite_activities WHERE activities.urlAbsolute LIKE favourite_activities.slug)) AS favourite, cities.name AS cityName FROM activities INNER JOIN cities ON activities.cityUrlTranslated = cities.urlTranslated AND activities.language = cities.language WHERE activities.urlRelative LIKE :urlRelative AND activities.language LIKE :language GROUP BY activities.id")
    fun getActivityDetails(language: String, urlRelative: String): LiveData<LocalActivityModel>
}
