/*
 * Reads a preferences flag once, at construction, into a LiveData. setOffFirstFavourite flips both
 * the flag and the LiveData, so observers see false at once.
 */
package com.braririo.modules.favourites.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.braririo.app.domain.view_models.BaseKtViewModel
import com.braririo.core.CoreManager
import com.braririo.core.app.domain.models.CoreResource

/**
 * Whether the user has yet to set a first favourite, which is when the app explains favourites.
 */
class IsFirstTimeFavouriteViewModel : BaseKtViewModel() {

    /**
     * Looked up through CoreManager on each access.
     */
    private val preferences get() = CoreManager.sharedPreferences.preferences

    /**
     * An absent key reads as false, so a fresh install reports true.
     */
    private val firstTime = MutableLiveData(CoreResource.success(!preferences.getBoolean(KEY_FIRST_FAVOURITE_DONE, false)))

    val result: LiveData<CoreResource<Boolean>> = firstTime

    /**
     * Records that the explanation was given, for good.
     */
    fun setOffFirstFavourite() {
        preferences.edit().putBoolean(KEY_FIRST_FAVOURITE_DONE, true).apply()
        // setValue must run on the main thread. It notifies active observers immediately.
        firstTime.value = CoreResource.success(false)
    }

    companion object {
        private const val KEY_FIRST_FAVOURITE_DONE = "first_favourite_done"
    }
}
