/*
 * Wires the toolbar and the cart in setupLayout, each only when the layout has it. The back arrow
 * calls onBackPressed, which subclasses may override, and the cart opens through
 * CoreManager.navigator.
 */
package com.braririo.core.app.presentation.toolbar_cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.presentation.fragments.CoreBaseFragment

/**
 * A screen under a collapsing toolbar (R.id.toolbar) that carries the cart (R.id.containerItemCartBadge):
 * the toolbar's arrow goes back and the cart opens the cart page. Subclasses give the root view
 * and draw their own loading overlay.
 */
abstract class BaseCollapseToolbarCartFragment : CoreBaseFragment() {

    abstract val rootView: ViewGroup

    override fun setupLayout(view: View, layoutInflater: LayoutInflater, permissionsReady: Boolean) {
        super.setupLayout(view, layoutInflater, permissionsReady)
        view.findViewById<Toolbar>(R.id.toolbar)?.apply {
            setNavigationIcon(R.drawable.ic_toolbar_back)
            // Goes through this fragment's onBackPressed, so an override also handles the arrow.
            setNavigationOnClickListener { onBackPressed() }
        }
        view.findViewById<View>(R.id.containerItemCartBadge)?.setOnClickListener {
            CoreManager.navigator.navigateToCart(requireContext())
        }
    }

    open fun showLoading() {}

    open fun hideLoading() {}

    /**
     * showLoading and hideLoading do nothing here, so setLoading has an effect only in subclasses
     * that override them.
     */
    fun setLoading(isLoading: Boolean) = if (isLoading) showLoading() else hideLoading()
}
