/*
 * Shows the meeting point of one activity on a map. The caller puts a CoreBraririoActivityModel
 * into the intent. setup reads it back, builds a MapPagePointFragment from it and places that
 * fragment in R.id.containerFragment. setup assigns the fragment field before
 * initMapMeetingPointFragment reads it, so that order has to stay.
 */
package com.braririo.modules.map_page_point

import android.content.Context
import android.content.Intent

import com.braririo.R
import com.braririo.core.app.presentation.BaseActivity
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel

class MapMeetingPointActivity : BaseActivity()
{
    private var fragment: MapPagePointFragment? = null

    companion object
    {
        private const val KEY_BRARIRIO_ACTIVITY = "KEY_BRARIRIO_ACTIVITY"
        // The model travels as an extra under KEY_BRARIRIO_ACTIVITY. Starting this screen with
        // any other intent makes obtainBraririoActivity fail.
        fun getCallingIntent(context: Context, braririoActivity: CoreBraririoActivityModel): Intent
        {
            val intent = Intent(context, MapMeetingPointActivity::class.java)
            intent.putExtra(KEY_BRARIRIO_ACTIVITY, braririoActivity)
            return intent
        }
    }

    override fun setup()
    {
        val activity = obtainBraririoActivity()
        fragment = MapPagePointFragment.newInstance(activity)

        initMapMeetingPointFragment()
    }

    private fun initMapMeetingPointFragment()
    {
        // The !! holds only because setup assigns fragment first, so calling this before setup
        // throws.
        setFragment(R.id.containerFragment, fragment!!)
    }

    override fun getActivityLayout(): Int = R.layout.activity_map_meeting_point

    private fun obtainBraririoActivity(): CoreBraririoActivityModel = getExtra(KEY_BRARIRIO_ACTIVITY) as CoreBraririoActivityModel
}
