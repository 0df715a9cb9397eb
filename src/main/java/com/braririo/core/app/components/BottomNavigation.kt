/*
 * Keeps a row of item views in step with a SimpleViewPager in both directions. withItems builds
 * one equally wide child per item, taps move the pager, and the pager's page changes return
 * through pageListener to select. Child index, item index and page index are the same number, so
 * items must come in the pager's page order. withViewPager and withItems may be called in either
 * order, because each one reselects from the pager's current page.
 */
package com.braririo.core.app.components

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.braririo.core.R
import kotlin.reflect.KClass

/**
 * A bar of items that drives a SimpleViewPager: a tap shows the item's page (with the slide
 * animation when the items were given with smoothScroll) and reports the index to the
 * OnIndexChangeListener, also when the item's page is already shown. The item of the page shown is
 * selected; itemActive marks an item in a third colour until itemInactive.
 */
class BottomNavigation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnIndexChangeListener {
        fun indexChange(index: Int)
    }

    /**
     * Parallel to the child views. select reads getChildAt(position) for every item, so withItems
     * always rebuilds both together to keep their lengths equal.
     */
    private var items: List<ItemBottomNavigation> = emptyList()
    private var smoothScroll = false
    private var viewPager: SimpleViewPager? = null
    private var onIndexChange: OnIndexChangeListener? = null
    /**
     * A single listener instance, so withViewPager can detach it from an earlier pager before
     * attaching it to the next one.
     */
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = select(position)
    }

    init {
        orientation = HORIZONTAL
    }

    /**
     * Replaces the items, one per page in the pager's order.
     */
    fun withItems(smoothScroll: Boolean, vararg items: ItemBottomNavigation): BottomNavigation {
        this.smoothScroll = smoothScroll
        this.items = items.toList()
        // The old children go first; otherwise the new views would be appended after them and
        // child indexes would no longer match item indexes.
        removeAllViews()
        // Width 0 with weight 1 gives every item an equal share, e.g. four items on a 1080 px bar
        // get 270 px each. Each click listener captures its own index.
        items.forEachIndexed { index, item ->
            addView(itemView(item).apply { setOnClickListener { onItemTapped(index) } }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // With no pager yet, the first item is selected.
        select(viewPager?.currentItem ?: 0)
        return this
    }

    fun withItemsTypedFragment(smoothScroll: Boolean, vararg items: ItemBottomNavigation) = withItems(smoothScroll, *items)

    fun withViewPager(viewPager: SimpleViewPager): BottomNavigation {
        // Detaching first keeps an earlier pager from still driving this bar.
        this.viewPager?.removeOnPageChangeListener(pageListener)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        select(viewPager.currentItem)
        return this
    }

    /**
     * Selects the first item whose fragmentClass is the class and shows its page.
     */
    fun withInitialFragment(fragmentClass: KClass<out Fragment>): BottomNavigation {
        // Compares classes exactly, so an item holding a subclass does not match, and items
        // without fragmentClass never do. With no match, both selection and page stay as they are.
        val index = items.indexOfFirst { it.fragmentClass == fragmentClass }
        if (index >= 0) {
            select(index)
            viewPager?.goTo(index)
        }
        return this
    }

    fun onIndexChangeListener(listener: OnIndexChangeListener) {
        onIndexChange = listener
    }

    /**
     * A ViewGroup passes its activated state on to its children, so the icon tint and label
     * colour, which share one colour state list, follow it.
     */
    fun itemActive(index: Int) {
        getChildAt(index)?.isActivated = true
    }

    fun itemInactive(index: Int) {
        getChildAt(index)?.isActivated = false
    }

    private fun onItemTapped(index: Int) {
        // Without a pager, a tap still selects the item and reports it.
        viewPager?.let { if (smoothScroll) it.goSmoothlyTo(index) else it.goTo(index) }
        // ViewPager fires no page change when asked for the page already shown, so this call does
        // the selecting in that case and when there is no pager. When the pager does fire, this
        // second select finds nothing left to change.
        select(index)
        onIndexChange?.indexChange(index)
    }

    private fun select(index: Int) {
        items.forEachIndexed { position, item ->
            val view = getChildAt(position)
            // Only views whose state changes animate. E.g. tapping item 2 while item 0 is selected
            // fades in items 0 and 2, if they crossFade, and leaves item 1 alone.
            if (view.isSelected != (position == index)) {
                view.isSelected = position == index
                if (item.crossFade) {
                    // Dropping to transparent and animating back over 200 ms shows the new tint as
                    // a fade-in.
                    view.alpha = 0f
                    view.animate().alpha(1f).setDuration(CROSS_FADE_MILLIS)
                }
            }
        }
    }

    private fun itemView(item: ItemBottomNavigation) = LinearLayout(context).apply {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        tag = item.tag
        val colors = ContextCompat.getColorStateList(context, R.color.view_bottom_navigation_item)
        // iconPadding is in dp and is converted to whole pixels, e.g. 4 dp at density 2.625 gives
        // 10.5, truncated to 10 px on every side.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, item.iconPadding.toFloat(), resources.displayMetrics).toInt()
        val iconSize = resources.getDimensionPixelSize(R.dimen.view_bottom_navigation_icon_size)
        addView(ImageView(context).apply {
            setImageResource(item.icon)
            setPadding(padding, padding, padding, padding)
            ImageViewCompat.setImageTintList(this, colors)
        }, LayoutParams(iconSize, iconSize))
        addView(TextView(context).apply {
            setText(item.title)
            setTextColor(colors)
            gravity = Gravity.CENTER
        })
        // Vertical padding only; the width comes from the weight.
        val itemPadding = resources.getDimensionPixelSize(R.dimen.view_bottom_navigation_item_padding)
        setPadding(0, itemPadding, 0, itemPadding)
    }

    private companion object {
        const val CROSS_FADE_MILLIS = 200L
    }
}
