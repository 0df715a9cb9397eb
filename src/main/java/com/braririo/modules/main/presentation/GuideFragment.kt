/*
 * Builds the guide tab's menu by hand. The menu LiveData is observed for the view's lifetime, and
 * each successful value rebuilds the container with one inflated row per entry and that entry's
 * option rows beneath it. isExpanded is the single state read both by rows built later and by
 * guidesSwitcher, so the options keep the chosen visibility across rebuilds. A listener set
 * through onMenuItemsExpandListener hears every switch.
 */
package com.braririo.modules.main.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.braririo.R
import com.braririo.app.commons.navigator
import com.braririo.core.app.domain.models.Status
import com.braririo.core.app.presentation.fragments.CoreBaseFragment
import com.braririo.kosmo.lazyViewModel
import com.braririo.kosmo.of
import com.braririo.modules.guide_pages.domain.models.MenuGuidePageModel
import com.braririo.modules.main.domain.GuideMenuViewModel

/**
 * The guide tab: the city guide's menu. An entry opens its What-to-see pages; its options, shown
 * while the menu's items are expanded, open them on the option's tab.
 */
class GuideFragment : CoreBaseFragment() {

    /**
     * Receives the new expanded state after each guidesSwitcher call, even when the fragment has
     * no view.
     */
    interface OnMenuItemsListener {
        fun onMenuItemsExpand(isExpanded: Boolean)
    }

    /** Looked up each time, since the pager may give this tab a new view. */
    private val containerGuideMenu: ViewGroup get() = R.id.containerGuideMenu.of(this)

    private val menuViewModel: GuideMenuViewModel by lazyViewModel()

    private var menuItemsListener: OnMenuItemsListener? = null

    /**
     * Starts collapsed, so options stay hidden until guidesSwitcher(false) is called.
     */
    private var isExpanded = false

    override fun onCreateFragment() {
        withViews(R.layout.fragment_guide)
    }

    override fun setupLayout(view: View, layoutInflater: LayoutInflater, permissionsReady: Boolean) {
        // Loading and error values are ignored, so the menu last shown stays. A successful value
        // with null data clears the menu.
        menuViewModel.menu.observe(viewLifecycleOwner) { resource ->
            if (resource.status == Status.SUCCESS) showMenu(resource.data.orEmpty(), layoutInflater)
        }
    }

    private fun showMenu(menu: List<MenuGuidePageModel>, inflater: LayoutInflater) {
        val container = containerGuideMenu
        // Clearing first keeps a menu delivered again from adding a second copy of every row.
        container.removeAllViews()
        menu.forEach { entry ->
            val item = inflater.inflate(R.layout.item_guide_menu, container, false)
            item.findViewById<TextView>(R.id.tvGuideMenuTitle).apply {
                text = entry.title
                setOnClickListener { navigator.navigateToWhatToSee(requireContext(), entry) }
            }
            val options = item.findViewById<ViewGroup>(R.id.containerGuideMenuOptions)
            // An entry with null options gets an empty options container.
            entry.options?.forEach { option ->
                val optionView = inflater.inflate(R.layout.item_guide_menu_option, options, false) as TextView
                optionView.text = option.title
                optionView.setOnClickListener { navigator.navigateToWhatToSee(requireContext(), entry, option.slug) }
                options.addView(optionView)
            }
            // Rows built after a switch follow isExpanded, so a later database update does not
            // undo the switch.
            options.visibility = if (isExpanded) View.VISIBLE else View.GONE
            container.addView(item)
        }
    }

    fun onMenuItemsExpandListener(listener: OnMenuItemsListener) {
        menuItemsListener = listener
    }

    /**
     * Collapses the menu's items, or expands them, and reports the new state.
     */
    fun guidesSwitcher(collapse: Boolean) {
        // collapse=true gives isExpanded=false, and collapse=false gives isExpanded=true.
        isExpanded = !collapse
        // Without a view, only the flag changes. showMenu applies it when the rows are built.
        view?.let {
            val container = containerGuideMenu
            for (index in 0 until container.childCount) {
                container.getChildAt(index).findViewById<View>(R.id.containerGuideMenuOptions).visibility =
                    if (isExpanded) View.VISIBLE else View.GONE
            }
        }
        menuItemsListener?.onMenuItemsExpand(isExpanded)
    }
}
