/*
 * Room row marking one activity as a favourite, with who marked it and when.
 */
package com.braririo.core.modules.favourites.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A row of `favourite_activities`: the activity whose urlAbsolute matches slug is a favourite.
 */
@Entity(tableName = "favourite_activities")
class FavouriteActivityDbModel {

    /**
     * slug alone is the key, so there is one row per activity url whatever the language or email.
     */
    @PrimaryKey
    var slug: String = ""

    var updatedAt: Date? = null

    var language: String = ""

    var activityId: Int = 0

    /**
     * The default "anonymous" stays when no signed-in email is available.
     */
    var email: String = "anonymous"
}
