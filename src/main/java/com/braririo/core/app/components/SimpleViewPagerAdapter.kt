/*
 * Hands back the fragment instances themselves: getItem returns them as listed rather than
 * creating new ones. FragmentPagerAdapter tags each fragment it adds with the item id, which here
 * follows the instance.
 */
package com.braririo.core.app.components

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of the fragments in viewPages; change the list, then call notifyDataSetChanged.
 */
@Suppress("DEPRECATION")
class SimpleViewPagerAdapter<T : Fragment>(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    val viewPages: MutableList<T> = mutableListOf()

    override fun getCount() = viewPages.size

    /**
     * A position outside viewPages throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment = viewPages[position]

    /**
     * One id per fragment, so a pager that gets a new adapter does not take the earlier
     * adapter's fragments, saved under the same position, for the new pages.
     */
    override fun getItemId(position: Int) = System.identityHashCode(viewPages[position]).toLong()
}
