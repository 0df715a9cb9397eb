package com.braririo.app.presentation.navigators

import android.content.Context
import android.content.Intent
import com.braririo.core.app.presentation.CoreNavigator
import com.braririo.core.modules.favourites.data.LocalActivityModel
import com.braririo.modules.guide_pages.domain.models.MenuGuidePageModel
import com.braririo.modules.what_to_see.presentation.WhatToSeeActivity

/**
 * The app's navigator: the core navigator's screens and the app's own.
 */
class Navigator : CoreNavigator() {

    /**
     * The What-to-see pages of a menu entry, on the tab of the option whose slug is slugIndex (the
     * first tab when it is empty).
     */
    fun navigateToWhatToSee(context: Context, menuPage: MenuGuidePageModel, slugIndex: String = "") {
        startActivityWithAnimation(context, WhatToSeeActivity.getCallingIntent(context, menuPage, slugIndex))
    }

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
