/*
 * Copies a MenuGuidePageModel's display fields at construction and is then filled through
 * addOptions and addGuidePage. The menu page itself is not kept, so later changes to it do not
 * show here.
 */
package com.braririo.modules.guide_pages.domain.models

import com.braririo.app.data.models.BaseModel
import com.braririo.modules.what_to_see.domain.FavouritePageModel

/**
 * A menu entry as the What-to-see screens show it: its options, each with options of its own, and
 * the guide pages of those options with their favourite state. favouritePages stays null while no
 * option has a guide page.
 */
class WhatToSeeMenuPageModel(menuPage: MenuGuidePageModel) : BaseModel() {

    val id: String = menuPage.id
    val title: String = menuPage.title
    val slug: String = menuPage.slug
    val imageUrl: String? = menuPage.imageUrl
    val language: String? = menuPage.language

    /**
     * Starts empty and is never null.
     */
    val options: MutableList<WhatToSeeMenuPageModel> = mutableListOf()

    /**
     * Only addGuidePage creates the list, on its first non-null page.
     */
    var favouritePages: MutableList<FavouritePageModel>? = null
        private set

    /**
     * Options are kept in call order, and duplicates are not removed.
     */
    fun addOptions(option: WhatToSeeMenuPageModel) {
        options.add(option)
    }

    /**
     * An option without a guide page (null) adds nothing.
     */
    fun addGuidePage(guidePage: FavouritePageModel?) {
        // A null page returns before the list is created, so favouritePages stays null.
        guidePage ?: return
        (favouritePages ?: mutableListOf<FavouritePageModel>().also { favouritePages = it }).add(guidePage)
    }
}
