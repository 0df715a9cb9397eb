/*
 * Write-only access to the favourites: rows are inserted or deleted, and nothing here reads them.
 */
package com.braririo.core.modules.favourites.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.braririo.core.modules.favourites.data.FavouriteActivityDbModel

/**
 * The favourite activities (`favourite_activities`), keyed by the activity's urlAbsolute.
 */
@Dao
interface CoreFavouriteActivityDao {

    /**
     * REPLACE makes a second insert for the same slug overwrite the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(favourite: FavouriteActivityDbModel)

    /**
     * Matches on the primary key alone, so only slug must be right, and a slug with no row deletes
     * nothing.
     */
    @Delete
    fun delete(favourite: FavouriteActivityDbModel)
}
