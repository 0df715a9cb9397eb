/*
 * Stand-in for the maker's helper library com.braririo.kosmo, which no registry serves: written
 * from the project's calls, with only the members that the project uses.
 */
package com.braririo.kosmo

import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentManager

/**
 * Holds the application context and the current fragment manager for code that has no Android
 * object at hand.
 */
object Kosmo {

    private var context: (() -> Context)? = null
    private var fragmentManager: (() -> FragmentManager)? = null

    fun getContext(): () -> Context = context ?: throw IllegalStateException("Kosmo context not set")

    fun setContext(value: () -> Context) {
        context = value
    }

    fun getFragmentManager(): () -> FragmentManager =
        fragmentManager ?: throw IllegalStateException("Kosmo fragment manager not set")

    fun setFragmentManager(value: () -> FragmentManager) {
        fragmentManager = value
    }

    /**
     * True when the code runs under a test harness (Robolectric) rather than on a device.
     */
    fun isTest(): Boolean = Build.FINGERPRINT == "robolectric"
}
