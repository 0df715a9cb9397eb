/*
 * Turns an incoming link into the start of the activity that its registered entry names, then
 * finishes, so it never stays on the back stack.
 */
package com.braririo.app.presentation.deep_links

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.airbnb.deeplinkdispatch.DeepLink

/**
 * Receives the app's links (the manifest's VIEW filter for the site's hosts), as DeepLinkDispatch's
 * handler does: the link's entry in DeepLinkActivityDetailsModuleLoader names the activity to start,
 * which gets the link's path parameters, DeepLink.IS_DEEP_LINK and DeepLink.URI as extras. A link
 * that no entry matches starts nothing.
 */
class DeepLinkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data?.toString()
        val entry = uri?.let { DeepLinkActivityDetailsModuleLoader().parseUri(it) }
        if (uri != null && entry != null) {
            val extras = Bundle()
            // Each path parameter becomes a String extra under its own name; the original action
            // and data are copied onto the new intent as well.
            entry.getParameters(uri).forEach { (key, value) -> extras.putString(key, value) }
            extras.putBoolean(DeepLink.IS_DEEP_LINK, true)
            extras.putString(DeepLink.URI, uri)
            startActivity(Intent(this, entry.activityClass).setAction(intent.action).setData(intent.data).putExtras(extras))
        }
        // Reached also when there is no data or no matching entry.
        finish()
    }
}
