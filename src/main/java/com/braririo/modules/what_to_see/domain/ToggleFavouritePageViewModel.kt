package com.braririo.modules.what_to_see.domain

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.braririo.app.commons.database
import com.braririo.app.commons.languageUtils
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.favourites.domain.CoreAbsToggleFavouriteViewModel
import com.braririo.core.modules.user.data.models.CoreUserModel
import com.braririo.modules.what_to_see.data.FavouritePageRepository
import com.braririo.modules.what_to_see.data.db.FavouritePageDbModel

class ToggleFavouritePageViewModel : CoreAbsToggleFavouriteViewModel<FavouritePageModel>() {

    private val repository = FavouritePageRepository()

    val favouritePages: MutableLiveData<CoreResource<List<FavouritePageModel>>> = repository.favourites

    /** The signed-in user, kept observed so that their email is at hand when a page is stored. */
    private val user = database.userDao.getUser()
    private val keepUser = Observer<CoreUserModel?> {}

    init {
        user.observeForever(keepUser)
    }

    override fun onCleared() = user.removeObserver(keepUser)

    /**
     * A null page is ignored.
     */
    override fun toggle(favouritePage: FavouritePageModel?) {
        favouritePage?.run {
            // isFavourite is read before toggleFavourite() flips it, so it picks delete or insert
            // by the old state. Flipping first would invert the choice.
            if (isFavourite) {
                repository.deleteFavouritePage(favouritePage.buildFavouritePageDb())
            } else {
                repository.insertFavouritePage(favouritePage.buildFavouritePageDb())
            }
            toggleFavourite()
        }
    }

    /**
     * The language is read when the record is built, so it follows the current language setting
     * rather than the one in use when the page was added. The email is the signed-in user's, or
     * the anonymous one.
     */
    private fun FavouritePageModel.buildFavouritePageDb(email: String = user.value?.email?.ifEmpty { null } ?: FavouritePageDbModel.ANONYMOUS_EMAIL) =
        FavouritePageDbModel(
            slug = slug,
            language = languageUtils.currentLanguage,
            pageId = id,
            email = email
        )

}
