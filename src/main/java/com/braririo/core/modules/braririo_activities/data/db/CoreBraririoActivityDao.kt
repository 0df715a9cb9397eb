/*
 * Room access to the activities table for the download and the filters.
 */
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

    /**
     * REPLACE deletes a row with the same urlAbsolute before writing, so columns the new object
     * leaves null, such as stored HTML parts, are lost.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(activity: CoreBraririoActivityModel)

    /**
     * The activities in the language of the cities given by their names (as the cities table
     * holds them in that language).
     */
    @Query("SELECT activities.* FROM activities " +
            "INNER JOIN cities ON cities.urlTranslated = activities.cityUrlTranslated AND cities.language = activities.language " +
            "WHERE cities.name IN (:cities) AND activities.language = :language")
    /**
     * The inner join drops activities whose city has no row in that language; an empty cities list
     * matches nothing.
     */
    fun getActivitiesInCities(cities: List<String>, language: String): LiveData<List<CoreBraririoActivityModel>>

    @Query("SELECT COUNT(*) FROM activities WHERE language = :language")
    fun countActivities(language: String): Int
}
