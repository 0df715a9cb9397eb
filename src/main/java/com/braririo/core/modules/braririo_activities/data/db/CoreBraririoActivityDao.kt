package com.braririo.core.modules.braririo_activities.data.db

import androidx.lifecycle.LiveData
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel

/**
 * Writes the activities the download brings; a download run again replaces the stored row.
 */
interface CoreBraririoActivityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(activity: CoreBraririoActivityModel)

    /**
     * The activities in the language of the cities given by their cityUrlTranslated.
     */
    @Query("SELECT * FROM activities WHERE cityUrlTranslated IN (:cities) AND language = :language")
    fun getActivitiesInCities(cities: List<String>, language: String): LiveData<List<CoreBraririoActivityModel>>

    @Query("SELECT COUNT(*) FROM activities WHERE language = :language")
    fun countActivities(language: String): Int
}
