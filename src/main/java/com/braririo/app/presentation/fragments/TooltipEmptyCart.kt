/*
 * Adds a short-lived empty-cart tooltip to a view tree and lines up its right edge with the
 * anchor's right edge. It is positioned after layout, once its size is known, and removed after
 * TOOLTIP_MILLIS.
 */
package com.braririo.app.presentation.fragments

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.braririo.R

private const val TOOLTIP_MILLIS = 3000L

/**
 * Shows, inside root and below the cart icon anchor, that the cart is empty, for a few seconds.
 * A tooltip already showing is not repeated.
 */
fun Activity.showTooltipEmptyCart(root: ViewGroup, anchor: View) {
    // A view with this id already inside root means a tooltip is still up.
    if (root.findViewById<View>(R.id.tvTooltipEmptyCart) != null) return
    val tooltip = LayoutInflater.from(this).inflate(R.layout.tooltip_empty_cart, root, false)
    root.addView(tooltip)
    tooltip.post {
        val rootLocation = IntArray(2).also { root.getLocationInWindow(it) }
        val anchorLocation = IntArray(2).also { anchor.getLocationInWindow(it) }
        // Example: with root at 0, an anchor at 900 that is 48 wide and a tooltip 300 wide, x is
        // 648. A tooltip wider than the space to its left is clamped to 0.
        tooltip.x = (anchorLocation[0] - rootLocation[0] + anchor.width - tooltip.width).coerceAtLeast(0).toFloat()
        tooltip.y = (anchorLocation[1] - rootLocation[1] + anchor.height).toFloat()
    }
    tooltip.postDelayed({ root.removeView(tooltip) }, TOOLTIP_MILLIS)
}

fun showTooltipEmptyCart(fragment: Fragment, root: ViewGroup, anchor: View) {
    // Does nothing while the fragment has no activity.
    fragment.activity?.showTooltipEmptyCart(root, anchor)
}
