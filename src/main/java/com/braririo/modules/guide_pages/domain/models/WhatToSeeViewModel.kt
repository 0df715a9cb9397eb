/*
 * Holds the chosen slug and turns each new one into the repository's What-to-see page stream.
 * switchMap stops observing the previous slug's LiveData and starts observing the one for the new
 * slug.
 */
package com.braririo.modules.guide_pages.domain.models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.braririo.app.domain.view_models.BaseKtViewModel
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.modules.guide_pages.data.WhatToSeePageRepository

/**
 * The What-to-see page of the menu entry whose slug is set in slugGuidePage, read from the
 * database.
 */
class WhatToSeeViewModel : BaseKtViewModel() {

    private val repository = WhatToSeePageRepository()

    private val slug = MutableLiveData<String>()

    val whatToSeeMenuPage: LiveData<CoreResource<WhatToSeeMenuPageModel>> =
        Transformations.switchMap(slug) { repository.getWhatToSeeMenuPage(it) }

    /**
     * Null or empty slugs are ignored; set on the main thread.
     */
    var slugGuidePage: String?
        get() = slug.value
        set(value) {
            // A repeated slug is still set and re-emitted, so switchMap asks the repository again
            // for the same page.
            if (!value.isNullOrEmpty()) slug.value = value
        }
}
