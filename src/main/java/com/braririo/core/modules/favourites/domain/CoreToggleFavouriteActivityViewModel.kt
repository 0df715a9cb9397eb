/*
 * Builds a favourite row from the activity, then deletes or inserts it on the disk executor. It
 * flips isFavourite at once, so the screen changes before the write ends. The signed-in user is
 * observed for the whole life of the view model so that its email can go into the row.
 */
package com.braririo.core.modules.favourites.domain

import androidx.lifecycle.Observer
import com.braririo.core.CoreManager
import com.braririo.core.modules.favourites.data.FavouriteActivityDbModel
import com.braririo.core.modules.favourites.data.LocalActivityModel
import com.braririo.core.modules.user.data.models.CoreUserModel
import java.util.Date

/**
 * Sets an activity as favourite, or takes it out of the favourites, in the database (off the main
 * thread) and at once in the model the screen holds.
 */
class CoreToggleFavouriteActivityViewModel : CoreAbsToggleFavouriteViewModel<LocalActivityModel>() {

    /**
     * A getter, so the DAO is fetched from the database on each use.
     */
    private val dao get() = CoreManager.database.favouriteActivityDao

    /** The signed-in user, kept observed so that their email is at hand when a favourite is stored. */
    private val user = CoreManager.database.userDao.getUser()
    /**
     * Does nothing; it only keeps user active so that user.value gets loaded.
     */
    private val keepUser = Observer<CoreUserModel?> {}

    init {
        // observeForever ignores lifecycles, so only the removal in onCleared stops it.
        user.observeForever(keepUser)
    }

    override fun onCleared() = user.removeObserver(keepUser)

    /**
     * A null activity is ignored.
     */
    override fun toggle(favourite: LocalActivityModel?) {
        favourite ?: return
        val row = FavouriteActivityDbModel().apply {
            slug = favourite.urlAbsolute
            updatedAt = Date()
            // Falls back to the app's current language when the activity has none.
            language = favourite.activity.language ?: CoreManager.languageUtils.getCurrentLanguage()
            activityId = favourite.id
            // Without a non-empty email the row keeps its default owner.
            user.value?.email?.takeIf { it.isNotEmpty() }?.let { email = it }
        }
        // Read before the flip, so a favourite (true) gets deleted and the model becomes false.
        val wasFavourite = favourite.isFavourite
        // delete matches on slug, so this newly built row finds the stored one.
        CoreManager.executors.diskIO().execute { if (wasFavourite) dao.delete(row) else dao.insert(row) }
        favourite.isFavourite = !wasFavourite
    }
}
