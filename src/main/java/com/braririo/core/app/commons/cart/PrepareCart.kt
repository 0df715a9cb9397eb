/*
 * Binds a toolbar's cart icon to CartManager. All three public prepareCart overloads pack eleven
 * resource ids into one array by position and call bindCart, which observes the cart and redraws
 * the icon on every change. The activity-toolbar overload fills the slots by position rather than
 * by its parameter names. Its two background ids are the empty and full backgrounds, then come the
 * two strokes and the two icon tints. Its active and inactive badge drawables are the empty and
 * full ones, its two badge text colours are the badge tints, and itemCartBadgeColorFilterId is the
 * number's colour. It is also the only overload that falls back to the activity's content view and
 * that animates.
 */
package com.braririo.core.app.commons.cart

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/*
 * The cart icon of a toolbar: its colours when the cart is empty and when it holds items, the
 * number of items in its badge (kept up to date with CartManager), and a tap that reports that
 * number.
 */

/**
 * The cart of a toolbar inside this view, for an activity.
 */
fun ViewGroup.prepareCart(
    activity: AppCompatActivity,
    containerCart: Int,
    imgCart: Int,
    tvTotalCart: Int,
    backShape: Int,
    backShapeSelected: Int,
    backShapeStroke: Int,
    backShapeSelectedStroke: Int,
    drawableColor: Int,
    drawableSelectedColor: Int,
    drawableCircle: Int,
    drawableCircleSelected: Int,
    backTextCircle: Int,
    backTextCircleSelected: Int,
    textColor: Int,
    isBlackColor: Boolean,
    onClick: (totalProducts: Int) -> Unit
) = bindCart(
    activity, this, containerCart, imgCart, tvTotalCart,
    intArrayOf(backShape, backShapeSelected, backShapeStroke, backShapeSelectedStroke, drawableColor, drawableSelectedColor,
        drawableCircle, drawableCircleSelected, backTextCircle, backTextCircleSelected, textColor),
    isBlackColor, onClick
)

/**
 * The cart of a fragment's toolbar.
 */
fun prepareCart(
    fragment: Fragment,
    containerCart: Int,
    imgCart: Int,
    tvTotalCart: Int,
    backShape: Int,
    backShapeSelected: Int,
    backShapeStroke: Int,
    backShapeSelectedStroke: Int,
    drawableColor: Int,
    drawableSelectedColor: Int,
    drawableCircle: Int,
    drawableCircleSelected: Int,
    backTextCircle: Int,
    backTextCircleSelected: Int,
    textColor: Int,
    isBlackColor: Boolean,
    onClick: (totalProducts: Int) -> Unit
) = bindCart(
    fragment.viewLifecycleOwner, fragment.requireView(), containerCart, imgCart, tvTotalCart,
    intArrayOf(backShape, backShapeSelected, backShapeStroke, backShapeSelectedStroke, drawableColor, drawableSelectedColor,
        drawableCircle, drawableCircleSelected, backTextCircle, backTextCircleSelected, textColor),
    isBlackColor, onClick
)

/**
 * The cart of an activity's toolbar, as the toolbar activities name its parts.
 */
@JvmName("prepareToolbarCart")
fun prepareCart(
    layoutIconCart: ViewGroup?,
    cartProvider: AppCompatActivity,
    layoutIconCartId: Int,
    imgCartId: Int,
    totalProductsCartId: Int,
    layoutIconCartBackgroundId: Int,
    imgCartBackgroundId: Int,
    totalProductsCartBackgroundId: Int,
    itemCartBadgeBackgroundId: Int,
    imgCartColorId: Int,
    totalProductsCartColorId: Int,
    itemCartBadgeActiveDrawableId: Int,
    itemCartBadgeInactiveDrawableId: Int,
    itemCartBadgeTextColorActiveId: Int,
    itemCartBadgeTextColorInactiveId: Int,
    itemCartBadgeColorFilterId: Int,
    animate: Boolean,
    onClick: (totalProducts: Int) -> Unit
) = bindCart(
    cartProvider, layoutIconCart ?: cartProvider.findViewById(android.R.id.content), layoutIconCartId, imgCartId, totalProductsCartId,
    intArrayOf(layoutIconCartBackgroundId, imgCartBackgroundId, totalProductsCartBackgroundId, itemCartBadgeBackgroundId,
        imgCartColorId, totalProductsCartColorId, itemCartBadgeActiveDrawableId, itemCartBadgeInactiveDrawableId,
        itemCartBadgeTextColorActiveId, itemCartBadgeTextColorInactiveId, itemCartBadgeColorFilterId),
    false, onClick, animate
)

/**
 * colors holds, in order: the icon's background, selected background, stroke and selected
 * stroke colours; the icon's colour and selected colour; the badge's drawable and selected
 * drawable; the badge's colour and selected colour; the number's colour. "Selected" is a cart
 * with items.
 */
private fun bindCart(
    owner: LifecycleOwner,
    root: View,
    containerId: Int,
    imgId: Int,
    totalId: Int,
    colors: IntArray,
    isBlackColor: Boolean,
    onClick: (Int) -> Unit,
    animate: Boolean = false
) {
    // A root without the container binds nothing: no observer and no click listener.
    val container = root.findViewById<ViewGroup>(containerId) ?: return
    // The icon and the number may be absent; each is then skipped below.
    val img = container.findViewById<ImageView>(imgId)
    val total = container.findViewById<TextView>(totalId)
    val context = container.context
    // Every slot of colors is a colour resource id except slots 6 and 7, which are drawables.
    fun color(id: Int) = ContextCompat.getColor(context, id)

    // LiveData sends the current cart as soon as owner is started, so the icon is drawn then; for
    // a fragment, the view's lifecycle ends the observation together with the view. Each call adds
    // another observer.
    CartManager.cartChanges.observe(owner, Observer { cart ->
        val full = cart.isNotEmptyCart()
        // A new oval is built on each change, so nothing is shared with other views.
        container.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // Example: an empty cart uses slots 0, 2, 4, 6 and 8, a cart with items uses 1, 3, 5,
            // 7 and 9, and slot 10 serves both.
            setColor(color(colors[if (full) 1 else 0]))
            // The stroke width is 1 pixel, not 1 dp.
            setStroke(1, color(colors[if (full) 3 else 2]))
        }
        // isBlackColor forces a black tint in both states; only the first two overloads can set
        // it.
        img?.imageTintList = ColorStateList.valueOf(
            if (isBlackColor) android.graphics.Color.BLACK else color(colors[if (full) 5 else 4]))
        total?.apply {
            text = cart.totalItems.toString()
            // A drawable resource, tinted by the next line.
            setBackgroundResource(colors[if (full) 7 else 6])
            backgroundTintList = ColorStateList.valueOf(color(colors[if (full) 9 else 8]))
            setTextColor(color(colors[10]))
            visibility = if (full) View.VISIBLE else View.GONE
            // Grows to 1.2 times its size and back on every change that leaves items in the cart.
            if (animate && full) animate().scaleX(1.2f).scaleY(1.2f).withEndAction { animate().scaleX(1f).scaleY(1f) }
        }
    })
    // Reads the cart at tap time, not the one last drawn.
    container.setOnClickListener { onClick(CartManager.getCart().totalItems) }
}

