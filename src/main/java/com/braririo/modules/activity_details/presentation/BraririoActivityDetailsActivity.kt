/*
 * getCallingIntent puts the activity in the intent under KEY_ACTIVITY. setup reads it back under
 * the same key and places the details fragment in the layout's container.
 */
package com.braririo.modules.activity_details.presentation

import android.content.Context
import android.content.Intent
import com.braririo.R
import com.braririo.core.app.presentation.BaseActivity
import com.braririo.core.modules.favourites.data.LocalActivityModel

/**
 * Hosts the details of the activity of the extra KEY_ACTIVITY (BraririoActivityDetailsFragment).
 */
class BraririoActivityDetailsActivity : BaseActivity() {

    companion object {

        const val KEY_ACTIVITY = "KEY_ACTIVITY"

        fun getCallingIntent(context: Context, activity: LocalActivityModel): Intent =
            Intent(context, BraririoActivityDetailsActivity::class.java).putExtra(KEY_ACTIVITY, activity)
    }

    override fun setup() = setFragment(
        R.id.containerBraririoActivityDetailsFragment,
        BraririoActivityDetailsFragment.newInstance(getExtra(KEY_ACTIVITY) as LocalActivityModel)
    )

    override fun getActivityLayout() = R.layout.activity_braririo_activity_details
}
