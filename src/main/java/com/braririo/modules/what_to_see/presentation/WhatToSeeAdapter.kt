/*
 * Binds guide pages to list rows showing image, title, favourite icon and, when possible, the
 * distance from the user. The list and the current location can both be replaced later, and each
 * replacement rebinds every row. Taps on a row or its favourite icon go to the lambdas passed in,
 * each called with that row's model. The holder owns view lookups and visibility, while the
 * adapter decides what each row shows.
 */
package com.braririo.modules.what_to_see.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braririo.R
import com.braririo.app.presentation.adapters.BaseAdapter
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.extensions.formatDistance
import com.braririo.modules.map_activities.data.models.LocationModel
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

class WhatToSeeAdapter(
    context: Context,
    private var whatToSeeList: List<WhatToSeeModel>?,
    private val country: String,
    private val city: String,
    private var location: LocationModel?,
    private var onClick: (WhatToSeeModel) -> Unit,
    private var onFavourite: (WhatToSeeModel) -> Unit
) : BaseAdapter<WhatToSeeAdapter.ActivitiesNearPageGuideHolder>(context) {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivitiesNearPageGuideHolder {

        val view = inflater.inflate(R.layout.item_what_to_see, parent, false)
        return ActivitiesNearPageGuideHolder(view)
    }

    override fun onBindViewHolder(holder: ActivitiesNearPageGuideHolder, position: Int) {

        // This asserts that the list is non-null. getItemCount gives 0 for a null list, so binding
        // only happens once a list is set.
        val model = whatToSeeList!![position]

        // The image path is built from the translated country and city string resources plus the
        // model's imageUrl.
        holder.loadImage(
            CoreManager.urlUtils.getFullUrlGuideImage(
                context.getString(R.string.country_name_translated_image),
                context.getString(R.string.city_name_translated_image),
                model.imageUrl
            )
        )
        holder.setTitle(model.title)
        // Holders are reused for other positions, so both listeners are set again on every bind to
        // capture the current model.
        holder.setOnItemClickListener(model)
        holder.setFavourite(model)

        // The distance shows only when the page has a location and a current location is known;
        // otherwise the container is hidden.
        if (model.hasLocation()) {

            if (location == null) {
                holder.hideContainerDistance()
            } else {
                showDistance(holder, model.latitude, model.longitude)
            }
        } else {
            holder.hideContainerDistance()
        }
    }

    /**
     * Throws if either coordinate is null. It is only called after hasLocation() returns true.
     */
    private fun showDistance(holder: ActivitiesNearPageGuideHolder, latitude: Double?, longitude: Double?) {

        // location is a var, so it is read again here; if it is null, the container is hidden.
        location?.run {
            // Great-circle distance in metres: two points 0.01 degrees of latitude apart give
            // about 1112 m.
            holder.showDistance(
                SphericalUtil.computeDistanceBetween(
                    LatLng(this.latitude, this.longitude),
                    LatLng(latitude!!, longitude!!)
                )
            )
        } ?: holder.hideContainerDistance()
    }

    /**
     * Rebinds every row so that each distance is recomputed from the new location.
     */
    fun updateCurrentLocation(location: LocationModel) {
        this.location = location
        notifyDataSetChanged()
    }

    fun refreshItems(whatToSeeList: List<WhatToSeeModel>) {
        this.whatToSeeList = whatToSeeList
        notifyDataSetChanged()
    }

    /**
     * A null list gives zero rows.
     */
    override fun getItemCount() = whatToSeeList?.size ?: 0

    /**
     * inner, so the holder can call the adapter's onClick and onFavourite lambdas.
     */
    inner class ActivitiesNearPageGuideHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var currentGuidePage: WhatToSeeModel? = null

        /**
         * Each view is looked up on first use and then cached for this holder.
         */
        private val containerItemWhatToSee: ViewGroup by lazy { itemView.findViewById<ViewGroup>(R.id.containerItemWhatToSee) }
        private val imgMainItemWhatToSee: ImageView by lazy { itemView.findViewById<ImageView>(R.id.imgMainItemWhatToSee) }
        private val tvActivityName: TextView by lazy { itemView.findViewById<TextView>(R.id.tvActivityName) }
        private val containerDistance: ViewGroup by lazy { itemView.findViewById<ViewGroup>(R.id.containerDistance) }
        private val tvDistance: TextView by lazy { itemView.findViewById<TextView>(R.id.tvDistance) }
        private val imgFavouriteWhatToSee: ImageView by lazy { itemView.findViewById<ImageView>(R.id.imgFavouriteWhatToSee) }

        fun setOnItemClickListener(guidePage: WhatToSeeModel) {

            itemView.setOnClickListener {
                onClick(guidePage)
            }
        }

        private fun setOnFavouriteListener(guidePage: WhatToSeeModel) {

            imgFavouriteWhatToSee.setOnClickListener {
                onFavourite(guidePage)
            }
        }

        fun loadImage(imgUrl: String) {

            CoreManager.imageUtils.with(imgMainItemWhatToSee.context)
                .load(imgUrl)
                .into(imgMainItemWhatToSee)

        }

        fun setTitle(title: String) {
            tvActivityName.text = title
        }

        fun showDistance(distanceInMeters: Double) {

            // Also makes tvDistance visible again, undoing any earlier hideTvDistance.
            containerDistance.visibility = View.VISIBLE
            tvDistance.visibility = View.VISIBLE
            tvDistance.text = distanceInMeters.formatDistance()
        }

        fun hideContainerDistance() {
            // INVISIBLE keeps the row's layout space, unlike the GONE used by hideTvDistance.
            containerDistance.visibility = View.INVISIBLE
        }

        fun hideTvDistance() {
            tvDistance.visibility = View.GONE
        }

        /**
         * The icon must be set in both branches, or a reused holder would keep the previous row's
         * state.
         */
        fun setFavourite(guidePage: WhatToSeeModel) {

            setOnFavouriteListener(guidePage)

            if (guidePage.isFavourite) {
                imgFavouriteWhatToSee.setImageResource(R.drawable.ic_favourite_on)
            } else {
                imgFavouriteWhatToSee.setImageResource(R.drawable.ic_favourite_off)
            }
        }

    }

    interface Listener {

        fun onClick(guidePage: WhatToSeeModel)

        fun onFavourite(guidePage: WhatToSeeModel)

        fun requestLocation()

    }

}
