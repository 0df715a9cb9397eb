/*
 * Wraps ViewPager so a screen can set it up in one chain. withFragments installs a
 * SimpleViewPagerAdapter over the activity's fragment manager, the swipe flags gate the two touch
 * methods, and withDots adds a decor view whose dot row tracks the current page. Dots are rebuilt
 * whenever the pages or the dots view change, so withFragments and withDots may come in either
 * order. One page-selected listener, added at construction, keeps the dots and the
 * withViewPageChange callback in step. It runs on page changes only, not for the page shown first.
 */
package com.braririo.core.app.components

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.braririo.core.R
import kotlin.reflect.KClass

/**
 * A pager of fragments configured by chained calls. Finger swiping has two parts that can be
 * turned off: drag (the pager takes over drags that start on its pages' views) and scroll (the
 * pager moves under the touches that reach it); with both off, pages change only through goTo
 * and goSmoothlyTo. withDots lays a view along the bottom, with one dot per page over it.
 */
class SimpleViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * Both flags start true, so the pager swipes like a plain ViewPager until told otherwise.
     */
    private var dragEnabled = true
    private var scrollEnabled = true
    /**
     * The three dots references are set together in withDots and cleared together in withNoDots.
     * The container is what gets removed, the inflated view is what callbacks receive, and the row
     * holds the dots.
     */
    private var dotsContainer: FrameLayout? = null
    private var dotsView: View? = null
    private var dotsRow: LinearLayout? = null
    private var pageChange: ((view: View, position: Int, pageCount: Int, isLast: Boolean) -> Unit)? = null

    /**
     * 0 without an adapter, in which case buildDots makes no dots.
     */
    private val pageCount get() = adapter?.count ?: 0

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showDot(position)
                // isLast compares against the current count, e.g. with 4 pages only position 3
                // gives true.
                pageChange?.invoke(dotsView ?: this@SimpleViewPager, position, pageCount, position == pageCount - 1)
            }
        })
    }

    fun withFragments(fragments: List<Fragment>): SimpleViewPager {
        // Every call installs a new adapter; the old adapter's fragments are not reused, thanks to
        // the adapter's per-instance item ids.
        adapter = SimpleViewPagerAdapter<Fragment>(fragmentManager()).apply { viewPages.addAll(fragments) }
        buildDots()
        return this
    }

    fun withDrag() = apply { dragEnabled = true }

    fun withNoDrag() = apply { dragEnabled = false }

    fun withScroll() = apply { scrollEnabled = true }

    fun withNoScroll() = apply { scrollEnabled = false }

    /**
     * Lays the layout along the pager's bottom with the page dots over its middle, and hands the
     * inflated view to onDots.
     */
    fun withDots(@LayoutRes layout: Int, onDots: (View) -> Unit): SimpleViewPager {
        // Removing any earlier container first keeps repeated calls from stacking bars.
        withNoDots()
        val container = FrameLayout(context)
        // Inflated with the container as parent for its layout params but not attached. It is
        // added before the row so the dots draw over it.
        val view = LayoutInflater.from(context).inflate(layout, container, false)
        val row = LinearLayout(context)
        container.addView(view)
        container.addView(row, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(container, LayoutParams().apply {
            // As a decor view the container stays fixed while pages scroll. With BOTTOM gravity
            // its height is taken from the area the pages are measured in.
            isDecor = true
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        })
        dotsContainer = container
        dotsView = view
        dotsRow = row
        buildDots()
        // onDots runs after the dots exist, so it sees the finished bar.
        onDots(view)
        return this
    }

    fun withNoDots(): SimpleViewPager {
        // With no dots this is a no-op.
        dotsContainer?.let(::removeView)
        dotsContainer = null
        dotsView = null
        dotsRow = null
        return this
    }

    /**
     * Called when a page is selected with the dots' view (the pager when there are none), the
     * page's position, the number of pages and whether it is the last one.
     */
    fun withViewPageChange(onChange: (view: View, position: Int, pageCount: Int, isLast: Boolean) -> Unit) =
        apply { pageChange = onChange }

    /**
     * Back to a plain pager: swiping on, no dots, no page-change callback. The pages stay.
     */
    fun cleanConfig(): SimpleViewPager {
        // Adapter and current page are left untouched; only swiping, dots and the callback are
        // reset.
        dragEnabled = true
        scrollEnabled = true
        pageChange = null
        return withNoDots()
    }

    /**
     * Shows the first page whose fragment is of the class; nothing changes when none is.
     */
    fun withInitialFragment(fragmentClass: KClass<out Fragment>): SimpleViewPager {
        // isInstance also matches subclasses of fragmentClass. With no adapter, or with an adapter
        // of another type, the index is -1.
        val index = (adapter as? SimpleViewPagerAdapter<*>)?.viewPages?.indexOfFirst { fragmentClass.java.isInstance(it) } ?: -1
        if (index >= 0) goTo(index)
        return this
    }

    fun isInFirst() = currentItem == 0

    /**
     * ViewPager clamps a position outside the pages to the first or last page.
     */
    fun goTo(position: Int) = setCurrentItem(position, false)

    fun goSmoothlyTo(position: Int) = setCurrentItem(position, true)

    /**
     * Returning false means the pager never takes a touch stream away from a page's child, so e.g.
     * a horizontal list inside a page keeps its drags.
     */
    override fun onInterceptTouchEvent(event: MotionEvent) = dragEnabled && super.onInterceptTouchEvent(event)

    /**
     * Returning false refuses the touches that reach the pager itself, so none of them move it.
     */
    @Suppress("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent) = scrollEnabled && super.onTouchEvent(event)

    private fun buildDots() {
        // Before withDots there is no row to fill.
        val row = dotsRow ?: return
        row.removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.view_pager_dot_size)
        repeat(pageCount) {
            // Each dot is size wide with half a size of margin on each side, e.g. size 8 px and 5
            // pages give an 80 px row.
            row.addView(View(context).apply { setBackgroundResource(R.drawable.view_pager_dot) },
                LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        // No page change fires after a rebuild, so the current page's dot is marked here.
        showDot(currentItem)
    }

    private fun showDot(position: Int) {
        val row = dotsRow ?: return
        // Every dot is reset on each call, so only the dot at position is left activated; a
        // position past the row activates none.
        for (index in 0 until row.childCount) row.getChildAt(index).isActivated = index == position
    }

    private fun fragmentManager(): FragmentManager {
        var base = context
        // Unwraps ContextWrapper base contexts until it reaches a FragmentActivity, so the pager
        // must be created from such an activity or from a context wrapping one.
        while (base !is FragmentActivity) base = (base as ContextWrapper).baseContext
        return base.supportFragmentManager
    }
}
