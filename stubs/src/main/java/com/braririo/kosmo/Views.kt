/*
 * Stand-in for the maker's helper library com.braririo.kosmo (view lookups), written from the
 * project's calls.
 */
package com.braririo.kosmo

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout

fun <T : View> of(@IdRes id: Int, activity: Activity): T = activity.findViewById(id)

fun <T : View> of(@IdRes id: Int, view: View): T = view.findViewById(id)

fun <T : View> on(@IdRes id: Int, view: View): T = view.findViewById(id)

@JvmName("ofId")
fun <T : View> Int.of(activity: Activity): T = activity.findViewById(this)

@JvmName("ofId")
fun <T : View> Int.of(view: View): T = view.findViewById(this)

@JvmName("ofId")
fun <T : View> Int.of(fragment: Fragment): T = fragment.requireView().findViewById(this)

/**
 * The view is looked up on first use, after the content view is set.
 */
fun <T : View> AppCompatActivity.lazyOn(@IdRes id: Int): Lazy<T> = lazy { of<T>(id, this) }

/**
 * The view model is scoped to the activity; a KosmoViewModel is handed the activity.
 */
inline fun <reified T : ViewModel> AppCompatActivity.lazyViewModel(): Lazy<T> = lazy {
    val activity = this
    ViewModelProvider(this).get(T::class.java).also { model ->
        if (model is KosmoViewModel) model.setActivity { activity }
    }
}

/**
 * The view model is scoped to the fragment; a KosmoViewModel is handed the fragment.
 */
inline fun <reified T : ViewModel> Fragment.lazyViewModel(): Lazy<T> = lazy {
    val fragment = this
    ViewModelProvider(this).get(T::class.java).also { model ->
        if (model is KosmoViewModel) model.setFragment { fragment }
    }
}

fun ViewPager.onPageChange(onChange: (position: Int) -> Unit) {
    addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = onChange(position)
    })
}

/**
 * Calls onChange when a tab is selected, by the user or by this pager moving to another page. The
 * caller adds the tabs and moves the pager to the chosen tab.
 */
fun ViewPager.onTabChange(tabLayout: TabLayout, onChange: (TabLayout.Tab) -> Unit) {
    addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
    tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) = onChange(tab)
        override fun onTabUnselected(tab: TabLayout.Tab) {}
        override fun onTabReselected(tab: TabLayout.Tab) {}
    })
}

fun <V : View> BottomSheetBehavior<V>.slideListener(onSlide: (View, Float) -> Unit) {
    addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {}
        override fun onSlide(bottomSheet: View, slideOffset: Float) = onSlide(bottomSheet, slideOffset)
    })
}
