/*
 * Extends the core navigator with two of the app's screens. Each builds its intent with the target
 * activity's getCallingIntent and starts it through the inherited startActivityWithAnimation. The
 * app reaches it through AppCommons' navigator.
 */
package com.braririo.app.presentation.navigators

import android.content.Context
import com.braririo.core.app.presentation.CoreNavigator
import com.braririo.core.modules.favourites.data.LocalActivityModel
import com.braririo.modules.activity_details.presentation.BraririoActivityDetailsActivity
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
        // The intent's extras are laid out by WhatToSeeActivity.getCallingIntent.
        startActivityWithAnimation(context, WhatToSeeActivity.getCallingIntent(context, menuPage, slugIndex))
    }

    /**
     * The details of the activity.
     */
    fun navigateToBraririoActivityDetails(context: Context, activity: LocalActivityModel) {
        // The intent's extras are laid out by BraririoActivityDetailsActivity.getCallingIntent.
        startActivityWithAnimation(context, BraririoActivityDetailsActivity.getCallingIntent(context, activity))
    }
}
