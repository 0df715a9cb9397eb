/*
 * Base activity that puts a cart icon with a product-count badge in the toolbar. setup runs
 * setupCart, which hands the cart layout and view ids to prepareCart along with colors and
 * drawables. It also passes a callback that receives the product total and either opens the cart
 * or shows an empty-cart tooltip. The view lookups are lazy, so they resolve on first use, which
 * has to come after the layout is set.
 */
package com.braririo.app.presentation.activities

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.braririo.app.R
import com.braririo.app.presentation.fragments.showTooltipEmptyCart
import com.braririo.kosmo.of
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.cart.prepareCart
import com.braririo.core.app.presentation.activities.DefaultActivity
import kotlin.LazyThreadSafetyMode.NONE
import com.braririo.coreBase.R as CoreR

abstract class BaseToolbarActivity : DefaultActivity() {

    /**
     * ----------------------------------------
     * Views
     */

    private val layoutIconCart by lazy(NONE) {
        // lazy(NONE) takes no lock, unlike the default lazy used below, so two threads reading it
        // first at once could each run the lookup.
        findViewById<ViewGroup>(R.id.layoutIconCart)
    }

    protected val containerItemCartBadge by lazy {
        R.id.containerItemCartBadge.of<ViewGroup>(this)
    }

    protected val imgCart by lazy {
        R.id.imgCart.of<ImageView>(this)
    }

    protected val tvTotalProductsCart by lazy {
        R.id.tvTotalProductsCart.of<TextView>(this)
    }

    /**
     * Subclasses that override setup must call super, or the cart is never prepared.
     */
    override fun setup() {
        setupCart()
    }

    /**
     * ----------------------------------------
     * Setups
     */

    internal fun setupCart() {
        // All backgrounds are transparent and the icon and count are white; the badge uses one
        // drawable whether active or inactive, so only its text color marks the state.
        prepareCart(
            layoutIconCart = layoutIconCart,
            cartProvider = this,
            layoutIconCartId = R.id.layoutIconCart,
            imgCartId = R.id.imgCart,
            totalProductsCartId = R.id.tvTotalProductsCart,
            layoutIconCartBackgroundId = CoreR.color.transparent,
            imgCartBackgroundId = CoreR.color.transparent,
            totalProductsCartBackgroundId = CoreR.color.transparent,
            itemCartBadgeBackgroundId = CoreR.color.transparent,
            imgCartColorId = CoreR.color.white_100,
            totalProductsCartColorId = CoreR.color.white_100,
            itemCartBadgeActiveDrawableId = CoreR.drawable.bg_menu_badge_default,
            itemCartBadgeInactiveDrawableId = CoreR.drawable.bg_menu_badge_default,
            itemCartBadgeTextColorActiveId = CoreR.color.grey_06,
            itemCartBadgeTextColorInactiveId = CoreR.color.colorBraririo,
            itemCartBadgeColorFilterId = CoreR.color.colorBraririo,
            animate = false
        ) { totalProducts ->

            if (totalProducts > 0)
                // A total of zero or less goes to the else branch, which anchors the tooltip on
                // the badge container, passed as both arguments.
                CoreManager.navigator.navigateToCart(this)

            else
                showTooltipEmptyCart(containerItemCartBadge, containerItemCartBadge)
        }
    }
}
