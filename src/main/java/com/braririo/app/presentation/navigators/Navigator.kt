package com.braririo.app.presentation.navigators

import android.content.Context
import android.content.Intent
import com.braririo.core.app.presentation.CoreNavigator
import com.braririo.core.modules.favourites.data.LocalActivityModel

/**
 * The app's navigator: the core navigator's screens and the app's own.
 */
class Navigator : CoreNavigator() {

    /**
     * The details of the activity (extra KEY_ACTIVITY), in the screen that hosts
     * BraririoActivityDetailsFragment; that screen comes with the details' own work (issue 08), so
     * it is named here by its class name.
     */
    fun navigateToBraririoActivityDetails(context: Context, activity: LocalActivityModel) {
        val intent = Intent().setClassName(context, ACTIVITY_DETAILS_SCREEN).putExtra(KEY_ACTIVITY, activity)
        startActivityWithAnimation(context, intent)
    }

    companion object {
        const val ACTIVITY_DETAILS_SCREEN = "com.braririo.modules.activity_details.presentation.BraririoActivityDetailsActivity"
        const val KEY_ACTIVITY = "KEY_ACTIVITY"
    }
}
