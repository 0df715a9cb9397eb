/*
 * Turns the latest non-empty slug into a repository lookup and exposes the resulting menu page as
 * LiveData.
 */
package com.braririo.modules.guide_pages.domain.models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.braririo.app.domain.view_models.BaseKtViewModel
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.modules.guide_pages.data.WhatToSeePageRepository

class RefreshWhatToSeeViewModel : BaseKtViewModel() {

    private val repository = WhatToSeePageRepository()

    private val slugMutable = MutableLiveData<String>()

    private val whatToSeeMenuPageSource : LiveData<CoreResource<WhatToSeeMenuPageModel>> = loadWhatToSeeMenuPage()


    val whatToSeeMenuPage : LiveData<CoreResource<WhatToSeeMenuPageModel>>
        get() = whatToSeeMenuPageSource


    private fun loadWhatToSeeMenuPage() : LiveData<CoreResource<WhatToSeeMenuPageModel>>{

        // switchMap drops the previous lookup whenever the slug changes, and nothing loads before
        // the first slug is set.
        return Transformations.switchMap(slugMutable) {
            repository.getWhatToSeeMenuPage(it)
        }
    }


    fun setSlugGuidePage(slug: String?){
        // Null or empty slugs are ignored, so the current page stays.
        if (slug?.isNotEmpty() == true){
            slugMutable.setValue(slug)
        }
    }
}
