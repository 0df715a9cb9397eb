/*
 * Hands MainActivity its tab fragments and the tutorial's pages. The tab list is cached in tabs
 * and returned on each read. It is replaced only when one of its fragments has been attached once
 * and is now neither added nor detached, that is, removed. In that case a whole new list takes its
 * place, so a screen built later never gets fragments another screen already tore down.
 */
package com.braririo.app.commons

import com.braririo.core.app.presentation.fragments.CoreBaseFragment
import com.braririo.modules.account.presentation.AccountFragment
import com.braririo.modules.braririo_activities.presentation.BraririoActivitiesFragment
import com.braririo.modules.main.presentation.GuideFragment
import com.braririo.modules.main.presentation.TutorialFragment
import com.braririo.modules.map_activities.presentation.MapPagesAndActivitiesFragment
import com.braririo.modules.transfers.presentation.TransfersFragment

/**
 * The pages of MainActivity: the five tabs, in the order of MainActivity's VIEW_PAGER_*
 * positions, and the tutorial's pages.
 */
object GuidesFragmentManager {

    /**
     * Null until the first read of mainFragments, whose getter is the only writer.
     */
    private var tabs: List<CoreBaseFragment>? = null

    /**
     * The same tabs on every read while their screen lives; new ones once a tab has left the
     * screen that showed it.
     */
    val mainFragments: List<CoreBaseFragment>
        get() = tabs?.takeIf { list -> list.none { it.wasAttached && !it.isAdded && !it.isDetached } }
            ?: newTabs().also { tabs = it }

    /**
     * Each read makes new pages.
     */
    val tutorialFragments: List<CoreBaseFragment>
        get() = (0 until TutorialFragment.PAGES).map { TutorialFragment.newInstance(it) }

    /**
     * Each call builds five new instances; only a cache miss in mainFragments calls it.
     */
    private fun newTabs() = listOf(
        GuideFragment(),
        BraririoActivitiesFragment(),
        TransfersFragment.newInstance(),
        MapPagesAndActivitiesFragment(),
        AccountFragment()
    )
}
