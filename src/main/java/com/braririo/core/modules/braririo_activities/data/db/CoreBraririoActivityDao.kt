package com.braririo.core.modules.braririo_activities.data.db

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel

/**
 * Writes the activities the download brings; a download run again replaces the stored row.
 */
interface CoreBraririoActivityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(activity: CoreBraririoActivityModel)
}
