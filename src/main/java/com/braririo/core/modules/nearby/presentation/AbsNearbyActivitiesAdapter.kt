package com.braririo.core.modules.nearby.presentation

import android.content.Context
import android.location.Location
import androidx.recyclerview.widget.RecyclerView
import com.braririo.core.app.presentation.adapters.CoreAbsAnimatedAdapter
import com.braririo.core.modules.location_activity.data.CoreLocationActivityModel

/**
 * Base adapter for displaying nearby activities in a list.
 *
 * This class extends [CoreAbsAnimatedAdapter] and manages the data
 * specific to nearby activities, including the user's last known location.
 *
 * Subclasses are responsible for implementing the
 * [androidx.recyclerview.widget.RecyclerView.Adapter.onCreateViewHolder]
 * and
 * [androidx.recyclerview.widget.RecyclerView.Adapter.onBindViewHolder]
 *
 * @param context The context used by the base adapter.
 */
internal abstract class AbsNearbyActivitiesAdapter(context: Context): CoreAbsAnimatedAdapter<RecyclerView.ViewHolder>(context) {

    /** The user's last known location. Can be null. */
    protected var lastLocation:Location? = null
    /** The list of [CoreLocationActivityModel] to be displayed. Can be null. */
    protected var activities:List<CoreLocationActivityModel>? = null

    /**
     * Updates the adapter's data with a new list of nearby activities and
     * the user's current location.
     *
     * This method stores the provided location and activity list, then
     * notifies the RecyclerView that the dataset has changed, triggering a UI update.
     *
     * @param location The user's current or new location.
     * @param data The new list of [CoreLocationActivityModel] to display.
     */
    fun setData(location: Location?, data:List<CoreLocationActivityModel>){
        // The location and the list are replaced together so rows never pair old distances with
        // new activities. A null location is accepted.
        lastLocation = location
        activities = data

        // This is a full refresh: every visible row is rebound, with no per-item change
        // animations.
        notifyDataSetChanged()
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * This count corresponds to the number of nearby activities currently
     * set via the [setData] method.
     *
     * @return The number of activities in the list, or 0 if the list is null.
     */
    override fun getItemCount(): Int {
        // Returns 0 until setData has been called at least once.
        return activities?.count() ?: 0
    }
}
