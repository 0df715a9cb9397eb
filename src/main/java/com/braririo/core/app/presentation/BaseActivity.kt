/*
 * Activity base that sets the layout before it calls setup, so setup can find its views.
 */
package com.braririo.core.app.presentation

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * A screen that shows getActivityLayout() and then runs setup().
 */
abstract class BaseActivity : AbsActivity() {

    @LayoutRes
    abstract fun getActivityLayout(): Int

    abstract fun setup()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getActivityLayout())
        setup()
    }

    fun setFragment(containerId: Int, fragment: Fragment) {
        // Replaces whatever the container holds and commits at once, without adding a back stack
        // entry.
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitNow()
    }

    fun getExtra(key: String): Serializable? = intent.getSerializableExtra(key)

    /**
     * The default is used only when the extra is missing or null.
     */
    fun getExtraString(key: String, default: String): String = intent.getStringExtra(key) ?: default
}
