package com.braririo.modules.braririo_activities.presentation

import com.braririo.R
import com.braririo.core.app.presentation.fragments.CoreBaseFragment

/**
 * The activities tab: the city's activities.
 */
class BraririoActivitiesFragment : CoreBaseFragment() {

    override fun onCreateFragment() {
        withViews(R.layout.fragment_braririo_activities)
    }
}
