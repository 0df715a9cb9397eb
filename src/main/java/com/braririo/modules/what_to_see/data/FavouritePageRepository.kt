/*
 * Keeps favourites, a LiveData of favourite guide pages, in step with the database and writes
 * changes on the disk executor. The DAO query is observed from construction onward, so each
 * database change republishes the list as a success. A null result becomes an empty list, so
 * observers never get a null or an error state from this class.
 */
package com.braririo.modules.what_to_see.data

import androidx.lifecycle.MutableLiveData

import com.braririo.app.commons.database
import com.braririo.app.commons.executors
import com.braririo.app.domain.repositories.BaseRepository
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.modules.guide_pages.data.db.GuidePageDao
import com.braririo.modules.what_to_see.data.db.FavouritePageDbModel
import com.braririo.modules.what_to_see.domain.FavouritePageModel

class FavouritePageRepository : BaseRepository() {

    private val dao: GuidePageDao = database.getGuidePageDao()
    internal val favourites = MutableLiveData<CoreResource<List<FavouritePageModel>>>()

    init {
        // observeForever has no lifecycle owner, so this observer stays registered as long as the
        // DAO's LiveData is alive.
        dao.getOnlyFavouriteGuidePages().observeForever {
            this.favourites.value = if (it != null) CoreResource.success(it) else CoreResource.success(emptyList())
        }
    }

    fun insertFavouritePage(favouritePage: FavouritePageDbModel) {
        // The call returns before the write, and the new row reaches favourites only through the
        // observer in init.
        executors.diskIO().execute {
            dao.insertFavouritePage(favouritePage)
        }
    }

    fun deleteFavouritePage(favouritePage: FavouritePageDbModel) {
        // As with insertion, the removal shows up in favourites only after the DAO query emits
        // again.
        executors.diskIO().execute {
            dao.deleteFavouritePage(favouritePage)
        }
    }
}
