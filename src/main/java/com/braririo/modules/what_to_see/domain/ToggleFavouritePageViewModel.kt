package com.braririo.modules.what_to_see.domain

import androidx.lifecycle.MutableLiveData
import com.braririo.app.commons.getLanguageUtils
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.favourites.domain.CoreAbsToggleFavouriteViewModel
import com.braririo.modules.what_to_see.data.FavouritePageRepository
import com.braririo.modules.what_to_see.data.db.FavouritePageDbModel

class ToggleFavouritePageViewModel : CoreAbsToggleFavouriteViewModel<FavouritePageModel>() {

    private val repository = FavouritePageRepository()

    val favouritePages: MutableLiveData<CoreResource<List<FavouritePageModel>>> = repository.getFavourites()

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
     * rather than the one in use when the page was added.
     */
    private fun FavouritePageModel.buildFavouritePageDb(email: String = "anonymous") =
        FavouritePageDbModel(
            slug = slug,
            language = getLanguageUtils().currentLanguage,
            idGuidePage = id,
            email = email
        )

}
