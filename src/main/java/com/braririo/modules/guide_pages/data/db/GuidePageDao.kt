/*
 * Computes the favourite state in SQL instead of storing it. One query reads a single page
 * synchronously, and others return the favourites by title and the map pages as LiveData.
 * Favouriting inserts or deletes a FavouritePageDbModel row. The favourites query joins on
 * `favourite_pages`, so every page it returns is flagged 1.
 */
package com.braririo.modules.guide_pages.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.braririo.modules.guide_pages.domain.models.GuidePageModel
import com.braririo.modules.what_to_see.data.db.FavouritePageDbModel
import com.braririo.modules.what_to_see.domain.FavouritePageModel

/**
 * Guide pages with their favourite state; a page is a favourite while `favourite_pages` has a row
 * with its slug.
 */
@Dao
interface GuidePageDao {

    /** Reads on the calling thread; null when no page has that slug. */
    @Query("SELECT guide_pages.*, EXISTS (SELECT 1 FROM favourite_pages WHERE favourite_pages.slug = guide_pages.slug) AS isFavourite FROM guide_pages WHERE guide_pages.slug = :slug")
    fun getGuidePageWithFavouriteState(slug: String): FavouritePageModel?

    @Query("SELECT guide_pages.*, 1 AS isFavourite FROM guide_pages INNER JOIN favourite_pages ON favourite_pages.slug = guide_pages.slug ORDER BY guide_pages.title")
    fun getOnlyFavouriteGuidePages(): LiveData<List<FavouritePageModel>>

    /**
     * A row whose key already exists is replaced instead of failing, so favouriting twice leaves
     * one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFavouritePage(favouritePage: FavouritePageDbModel)

    /**
     * Room deletes by primary key. Deleting a page that is not a favourite changes nothing.
     */
    @Delete
    fun deleteFavouritePage(favouritePage: FavouritePageDbModel)

    /** The pages of the language that have a place (see GuidePageModel.hasLocation), for the map. */
    @Query("SELECT * FROM guide_pages WHERE language = :language AND (latitude != 0 OR longitude != 0) ORDER BY title")
    fun getGuidePagesWithLocation(language: String): LiveData<List<GuidePageModel>>
}
