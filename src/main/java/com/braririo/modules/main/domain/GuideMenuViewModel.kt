/*
 * Exposes the repository's main menu stream.
 */
package com.braririo.modules.main.domain

import androidx.lifecycle.LiveData
import com.braririo.app.domain.view_models.BaseKtViewModel
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.modules.guide_pages.data.WhatToSeePageRepository
import com.braririo.modules.guide_pages.domain.models.MenuGuidePageModel

/**
 * The guide's menu, from the database.
 */
class GuideMenuViewModel : BaseKtViewModel() {

    /**
     * The repository is asked once, when the view model is built, so a fragment re-created on
     * rotation observes the same LiveData.
     */
    val menu: LiveData<CoreResource<List<MenuGuidePageModel>>> = WhatToSeePageRepository().getMainMenu()
}
