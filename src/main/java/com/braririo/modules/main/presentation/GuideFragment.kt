package com.braririo.modules.main.presentation

import com.braririo.R
import com.braririo.core.app.presentation.fragments.CoreBaseFragment

/**
 * The guide tab: the city guide's menu.
 */
class GuideFragment : CoreBaseFragment() {

    interface OnMenuItemsListener {
        fun onMenuItemsExpand(isExpanded: Boolean)
    }

    private var menuItemsListener: OnMenuItemsListener? = null

    override fun onCreateFragment() {
        withViews(R.layout.fragment_guide)
    }

    fun onMenuItemsExpandListener(listener: OnMenuItemsListener) {
        menuItemsListener = listener
    }

    /**
     * Collapses the menu's items, or expands them, and reports the new state.
     */
    fun guidesSwitcher(collapse: Boolean) {
        menuItemsListener?.onMenuItemsExpand(!collapse)
    }
}
