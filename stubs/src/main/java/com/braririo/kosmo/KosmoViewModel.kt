/*
 * Stand-in for the maker's helper library com.braririo.kosmo (view model base), written from the
 * project's calls.
 */
package com.braririo.kosmo

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * A view model that can reach the screen it serves through suppliers, so that it never holds the
 * screen itself.
 */
open class KosmoViewModel : ViewModel() {

    @JvmField
    var activity: (() -> AppCompatActivity)? = null

    @JvmField
    var fragment: (() -> Fragment)? = null

    fun setActivity(activity: () -> AppCompatActivity) {
        this.activity = activity
    }

    fun setFragment(fragment: () -> Fragment) {
        this.fragment = fragment
    }
}
