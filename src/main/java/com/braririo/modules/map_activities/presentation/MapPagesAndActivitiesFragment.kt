package com.braririo.modules.map_activities.presentation

import com.braririo.R
import com.braririo.core.app.presentation.fragments.CoreBaseFragment

/**
 * The map tab: the guide's pages and the activities on a map.
 */
class MapPagesAndActivitiesFragment : CoreBaseFragment() {

    override fun onCreateFragment() {
        withViews(R.layout.fragment_map_pages_and_activities)
    }
}
