/*
 * Shows a set of guide pages as swipeable tabs and keeps them in step with two view models.
 * setupLayout first reads the menu page and the start slug from the arguments, then hands the slug
 * to the main view model. When that load succeeds, the observer adds one tab and one
 * WhatToSeePageFragment per option, styles the tabs and jumps to the option matching the slug.
 * Each page's refresh listener asks the second view model to reload, and the results are pushed
 * back into the existing pages by position.
 */
package com.braririo.modules.what_to_see.presentation

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.braririo.R
import com.braririo.app.commons.navigator
import com.braririo.app.presentation.fragments.BaseToolbarCartFragment
import com.braririo.app.presentation.fragments.showTooltipEmptyCart
import com.braririo.core.app.commons.cart.prepareCart
import com.braririo.core.app.commons.permissions.PermissionModel
import com.braririo.core.app.components.SimpleViewPagerAdapter
import com.braririo.core.app.domain.models.Status
import com.braririo.core.app.presentation.fragments.CoreBaseFragment
import com.braririo.kosmo.KosmoViewModel
import com.braririo.kosmo.of
import com.braririo.kosmo.onPageChange
import com.braririo.kosmo.onTabChange
import com.braririo.modules.guide_pages.domain.models.MenuGuidePageModel
import com.braririo.modules.guide_pages.domain.models.RefreshWhatToSeeViewModel
import com.braririo.modules.guide_pages.domain.models.WhatToSeeMenuPageModel
import com.braririo.modules.guide_pages.domain.models.WhatToSeeViewModel
import com.google.android.material.tabs.TabLayout

class WhatToSeeFragment : BaseToolbarCartFragment() {

    //Views
    private val containerParentGuidePage by lazy(LazyThreadSafetyMode.NONE) { R.id.containerParentGuidePage.of<ViewGroup>(this) }
    /**
     * Each view is looked up on first use, so these must not be touched before the layout from
     * onCreateFragment is in place; the unsynchronised lazy mode assumes main-thread access only.
     */
    private val containerCartToolbar by lazy(LazyThreadSafetyMode.NONE) { R.id.containerCartToolbar.of<ViewGroup>(this) }
    private val viewPager by lazy(LazyThreadSafetyMode.NONE) { R.id.viewPagerWhatToSee.of<ViewPager>(this) }
    private val tabLayout by lazy(LazyThreadSafetyMode.NONE) { R.id.tabs.of<TabLayout>(this) }
    private val imgBack by lazy(LazyThreadSafetyMode.NONE) { R.id.imgBack.of<ImageView>(this) }

    //dependencies
    private val simpleViewPagerAdapter by lazy { SimpleViewPagerAdapter<CoreBaseFragment>(baseActivity.supportFragmentManager) }
    /**
     * Created on first use inside setupLayout; if the model is a KosmoViewModel it receives a
     * lambda returning this fragment rather than a direct reference.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        val model = ViewModelProvider(this).get(WhatToSeeViewModel::class.java)
        if (model is KosmoViewModel) {
            model.fragment = { this@WhatToSeeFragment }
        }
        model
    }
    private val refreshViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val model = ViewModelProvider(this).get(RefreshWhatToSeeViewModel::class.java)
        if (model is KosmoViewModel) {
            model.fragment = { this@WhatToSeeFragment }
        }
        model
    }

    //Data from arguments
    private var menuPage: MenuGuidePageModel? = null
    /**
     * Slug of the option to open first; null or empty falls back to the first tab through
     * selectedItem.
     */
    private var slugIndex: String? = null

    //Variables
    private var whatToSeeMenuPage: WhatToSeeMenuPageModel? = null
    /**
     * Holds one page per option, in the same order as the tabs, so a tab position, a pager
     * position and an option index all point at the same entry.
     */
    private var pagesWhatToSee = mutableListOf<CoreBaseFragment>()

    companion object {
        private const val KEY_MENU_PAGE = "KEY_MENU_PAGE"
        private const val KEY_SLUG_INDEX = "KEY_SLUG_INDEX"

        // Both values travel as Serializable extras under the keys above, and obtainArguments
        // casts them back to the same types.
        fun newInstance(menuPage: MenuGuidePageModel, slugIndex: String) =
            WhatToSeeFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_MENU_PAGE, menuPage)
                    putSerializable(KEY_SLUG_INDEX, slugIndex)
                }
            }

    }

    /**
     * Sets the layout and asks for fine and coarse location permissions; setupLayout later
     * receives whether they are ready.
     */
    override fun onCreateFragment() {
        withViews(R.layout.fragment_what_to_see)
        withPermissions(
            PermissionModel(permission = Manifest.permission.ACCESS_FINE_LOCATION),
            PermissionModel(permission = Manifest.permission.ACCESS_COARSE_LOCATION)
        )
    }

    override fun setupLayout(
        view: View,
        layoutInflater: LayoutInflater,
        permissionsReady: Boolean
    ) {
        // Must run first, because loadWhatToSee and each page's refresh listener read menuPage.
        obtainArguments()

        initCart()

        imgBack.setOnClickListener {
            if (it is ImageView) {
                onBackPressed()
            }
        }

        // The pager position is used directly as an index into pagesWhatToSee, which matches
        // because the adapter's list is copied from it.
        viewPager.onPageChange {
            onPageChangeWhatToSee(it)
        }

        viewPager.adapter = simpleViewPagerAdapter

        // On selection the pager moves to the tab, and every tab whose custom view is a TextView
        // is restyled: only the selected one gets the Selected style. Tabs without such a view are
        // skipped.
        viewPager.onTabChange(tabLayout) { tab ->
            viewPager.setCurrentItem(tab.position, true)
            for (position in 0 until tabLayout.tabCount) {
                val updatedTab = tabLayout.getTabAt(position)
                val customView = updatedTab?.customView
                if (customView is TextView) {
                    customView.setTextAppearance(
                        context,
                        if (tab == updatedTab) R.style.WhatToSeeTab_Selected else R.style.WhatToSeeTab
                    )
                }
            }
        }

        viewModel.whatToSeeMenuPage.observe(this) { whatToSeePageModelResource ->
            when (whatToSeePageModelResource.status) {
                Status.SUCCESS -> {
                    whatToSeeMenuPage = whatToSeePageModelResource.data
                    // After each option the adapter's page list is replaced with the whole list
                    // built so far and refreshed, so with three options it ends holding all three
                    // pages in order.
                    whatToSeeMenuPage!!.options!!.forEach { option ->
                        tabLayout.addTab(tabLayout.newTab().setText(option.title))
                        val pageFragment = WhatToSeePageFragment.newInstance(option)
                        pageFragment.setRefreshListener {
                            refreshViewModel.setSlugGuidePage(menuPage!!.slug)
                        }
                        pagesWhatToSee.add(pageFragment)
                        simpleViewPagerAdapter.viewPages.clear()
                        simpleViewPagerAdapter.viewPages.addAll(pagesWhatToSee)
                        simpleViewPagerAdapter.notifyDataSetChanged()
                    }
                    // The limit comes from the menu page passed in the arguments, not from the
                    // loaded data; with four options, up to four pages on each side of the current
                    // one stay alive.
                    viewPager.offscreenPageLimit = menuPage!!.options!!.size
                    styleTabs()
                    // The tabs are styled with the first one selected, and this move then restyles
                    // them to match the chosen tab.
                    viewPager.setCurrentItem(selectedItem, true)
                }
                else -> Unit
            }
        }

        // Called after the observer above is registered, so the loaded page is handled by it.
        loadWhatToSee()

        refreshViewModel.whatToSeeMenuPage.observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // Option i of the refreshed data is given to page i, relying on the refreshed
                    // options arriving in the same order as the pages were built.
                    for (i in 0 until resource.data!!.options!!.size) {
                        (pagesWhatToSee[i] as WhatToSeePageFragment).refreshWhatToSeePage(
                            resource.data!!.options!![i]
                        )
                    }
                }
                else -> Unit
            }
        }

    }

    /**
     * Runs once the tabs exist (they come with the loaded page), before the pager moves to the
     * chosen tab, whose selection then restyles them.
     */
    private fun styleTabs() {
        for (position in 0 until tabLayout.tabCount) {
            val updatedTab = tabLayout.getTabAt(position)
            if (updatedTab != null) {
                // Inflated without attaching to tabLayout, because the view is installed as the
                // tab's custom view on the next lines.
                val view = LayoutInflater
                    .from(context)
                    .inflate(R.layout.view_tv_tab_what_to_see, tabLayout, false) as TextView
                view.text = updatedTab.text
                view.setTextAppearance(
                    context,
                    if (position == 0) R.style.WhatToSeeTab_Selected else R.style.WhatToSeeTab
                )
                updatedTab.customView = view
            }
        }
    }

    private fun initCart() {
        // The final lambda receives the cart's product count: above zero it opens the cart,
        // provided the fragment still has an activity; otherwise it shows the empty-cart tooltip,
        // anchored to the parent and cart containers.
        prepareCart(
            fragment = this,
            containerCart = R.id.containerCartToolbar,
            imgCart = R.id.imgCart,
            tvTotalCart = R.id.tvTotalProductsCart,
            backShape = R.color.transparent,
            backShapeSelected = R.color.transparent,
            backShapeStroke = R.color.transparent,
            backShapeSelectedStroke = R.color.transparent,
            drawableColor = R.color.white_100,
            drawableSelectedColor = R.color.white_100,
            drawableCircle = R.drawable.bg_menu_badge_default,
            drawableCircleSelected = R.drawable.bg_menu_badge_default,
            backTextCircle = R.color.grey_06,
            backTextCircleSelected = R.color.colorBraririo,
            textColor = R.color.colorBraririo,
            isBlackColor = false
        ) { totalProducts ->
            if (totalProducts > 0) {
                activity?.let { navigator.navigateToCart(it) }
            } else {
                showTooltipEmptyCart(
                    this@WhatToSeeFragment,
                    containerParentGuidePage,
                    containerCartToolbar
                )
            }
        }
    }

    private fun obtainArguments() {
        // The non-null assertions throw if the fragment was created without arguments; newInstance
        // always supplies both keys.
        menuPage = arguments!!.getSerializable(KEY_MENU_PAGE) as MenuGuidePageModel
        slugIndex = arguments!!.getSerializable(KEY_SLUG_INDEX) as String
    }

    /**
     * Returns the index of the first option whose slug equals slugIndex, else 0; with slugs a, b,
     * c, the slug b gives 1 and the slug z gives 0.
     */
    private fun findIndexInMenu(): Int {
        whatToSeeMenuPage!!.options!!.forEachIndexed { index, item ->
            if (item.slug == slugIndex)
                return index
        }
        return 0
    }

    /**
     * A null or empty slug returns 0 without scanning the options; otherwise the scan in
     * findIndexInMenu decides.
     */
    private val selectedItem: Int
        get() = slugIndex?.let {
            if (it.isNotEmpty()) {
                findIndexInMenu()
            } else 0
        } ?: 0

    private fun loadWhatToSee() {
        // Hands the menu page's slug to the view model; the loaded page reaches this fragment only
        // through the whatToSeeMenuPage observer.
        viewModel.slugGuidePage = menuPage!!.slug
    }

    private fun onPageChangeWhatToSee(position: Int) {
        pagesWhatToSee[position].onBecomesVisible()
    }
}
