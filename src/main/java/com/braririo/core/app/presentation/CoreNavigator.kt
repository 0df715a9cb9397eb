package com.braririo.core.app.presentation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.braririo.core.app.presentation.navigator.NavigatorAnimations

/**
 * Opens the app's screens and the apps the screens hand over to.
 */
open class CoreNavigator : NavigatorAnimations() {

    /**
     * Hands the address to the browser (or the app that handles it).
     */
    open fun navigateToExternalWeb(context: Context, url: String) {
        startActivityWithoutAnimation(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Searches the app store for an app that can handle what the user asked for.
     */
    open fun navigateSearchQueryMarket(context: Context, query: String) {
        try {
            startActivityWithoutAnimation(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=$query")))
        } catch (e: ActivityNotFoundException) {
            navigateToExternalWeb(context, "https://play.google.com/store/search?q=$query")
        }
    }

    open fun shareUrl(context: Context, url: String, title: String) {
        val share = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, url)
        startActivityWithoutAnimation(context, Intent.createChooser(share, title))
    }
}
