/*
 * Forwards a link's extras, or an empty Bundle when it has none, to MainActivity in a fresh task,
 * and finishes at once.
 */
package com.braririo.app.presentation.deep_links

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.braririo.modules.main.presentation.MainActivity

/**
 * The target of every link (DeepLinkActivityDetailsModuleLoader): hands the link, with the extras
 * DeepLinkActivity gave it, to MainActivity, which opens the tab the link names.
 */
class DeepLinkManager : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // With FLAG_ACTIVITY_NEW_TASK and CLEAR_TASK, every activity of the task MainActivity
        // joins is finished first, so MainActivity starts as that task's only activity.
        super.onCreate(savedInstanceState)
        // A MainActivity already open goes: its tabs (GuidesFragmentManager) are shared by one
        // screen at a time.
        startActivity(MainActivity.getCallingIntent(this, intent.extras ?: Bundle())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
