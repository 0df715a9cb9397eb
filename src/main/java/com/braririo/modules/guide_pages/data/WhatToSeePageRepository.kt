/*
 * Reads the guide's menu from the local database and returns it as LiveData of CoreResource. Each
 * method builds an anonymous DbBoundResource on the shared executors. Its loadRequestDataFromDb
 * supplies the DAO's LiveData, and its transformResultFromDb turns the loaded row into the
 * returned model. getMainMenu passes the top entries through unchanged. getWhatToSeeMenuPage
 * builds a WhatToSeeMenuPageModel tree for one slug, walking every nested option recursively and
 * attaching each option's guide page with its favourite state.
 */
package com.braririo.modules.guide_pages.data

import androidx.lifecycle.LiveData

import com.braririo.app.commons.database
import com.braririo.app.commons.executors
import com.braririo.app.commons.logger
import com.braririo.app.domain.repositories.BaseRepository
import com.braririo.core.app.data.bound_resources.DbBoundResource
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.modules.guide_pages.data.db.GuidePageDao
import com.braririo.modules.guide_pages.domain.models.MenuGuidePageModel
import com.braririo.modules.guide_pages.domain.models.WhatToSeeMenuPageModel
import com.braririo.modules.main.data.db.MenuGuidePageDao

class WhatToSeePageRepository : BaseRepository() {

    /**
     * Both DAOs are taken from the shared database object when the repository is constructed and
     * kept for its lifetime.
     */
    private val menuGuidePageDao : MenuGuidePageDao = database.getMenuGuidePageDao()
    private val guidePageDao : GuidePageDao = database.getGuidePageDao()

    /**
     * The guide's menu: its top entries, with their options.
     */
    fun getMainMenu(): LiveData<CoreResource<List<MenuGuidePageModel>>> {
        return object : DbBoundResource<List<MenuGuidePageModel>, List<MenuGuidePageModel>>(executors) {
            /**
             * Top entries are the rows whose parent id is MAIN_MENU_PARENT_ID, and
             * transformResultFromDb returns that list as it is.
             */
            override fun loadRequestDataFromDb() = menuGuidePageDao.getMenuPagesOf(MAIN_MENU_PARENT_ID)

            override fun transformResultFromDb(data: List<MenuGuidePageModel>) = data
        }.asLiveData()
    }

    /**
     * Returns the menu entry with the given slug, expanded into a tree of its options, each paired
     * with its guide page.
     */
    fun getWhatToSeeMenuPage(parentMenuSelected: String): LiveData<CoreResource<WhatToSeeMenuPageModel>> {
        return object :  DbBoundResource<MenuGuidePageModel, WhatToSeeMenuPageModel>(executors){
            override fun loadRequestDataFromDb(): LiveData<MenuGuidePageModel> {
                return menuGuidePageDao.getMenuPageBySlug(parentMenuSelected)
            }

            override fun transformResultFromDb(model: MenuGuidePageModel): WhatToSeeMenuPageModel {
                // The root wraps the selected entry itself; a null options list leaves it with no
                // children and no guide pages.
                val whatToSeeMenuPage = WhatToSeeMenuPageModel(model)

                // Each option's subtree is added before its guide page, so both lists stay in
                // option order: options A and B give addOptions(A tree), addGuidePage(A),
                // addOptions(B tree), addGuidePage(B).
                model.options?.forEach { option ->
                    whatToSeeMenuPage.addOptions(obtainChildren(option))
                    // This lookup runs synchronously inside the transform, one DAO query per
                    // option at every level.
                    val guidePage = guidePageDao.getGuidePageWithFavouriteState(option.slug)
                    whatToSeeMenuPage.addGuidePage(guidePage)
                }

                return whatToSeeMenuPage
            }


            /**
             * Builds the subtree under one option by recursion: each child becomes a nested model
             * plus its guide page, and the walk stops at entries whose hasOptions() is false, so
             * depth follows the stored menu data.
             */
            private fun obtainChildren(option: MenuGuidePageModel) : WhatToSeeMenuPageModel {
                logger.e("kiwi obtainChildren ---> " + option.title)
                val whatToSeeMenuPage = WhatToSeeMenuPageModel(option)
                if (option.hasOptions()){
                    logger.e("kiwi option.hasOptions() ---> " + option.title)
                    option.options!!.forEach { child ->
                        logger.e("kiwi child option.hasOptions() ---> " + child.title)
                        whatToSeeMenuPage.addOptions(obtainChildren(child))
                        logger.e("kiwi after addOptions(obtainChildren(child)) ---> " + child.title)
                        val guidePage = guidePageDao.getGuidePageWithFavouriteState(child.slug)
                        whatToSeeMenuPage.addGuidePage(guidePage)
                        logger.e("kiwi after addGuidePage ---> " + child.title)
                    }
                }
                return whatToSeeMenuPage
            }
        }.asLiveData()
    }
}

/** The parentId of the menu's top entries. */
private const val MAIN_MENU_PARENT_ID = "0"
