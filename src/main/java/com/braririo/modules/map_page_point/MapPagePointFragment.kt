/*
 * Shows one activity's location as a scaled marker on a Google map, with a toolbar, a name label,
 * a bottom sheet and a current-location button around it. newInstance stores the model in the
 * fragment arguments, and onCreateView hands the inflated MapView to the base class and forwards
 * onCreate. setupLayout binds the views and setupMapView reads the model back to draw its marker.
 * When the base class reports the map visible, or the current-location container is tapped, the
 * camera moves to the current location through the inherited moveToCurrentLocation. setupMapView
 * needs the arguments from newInstance and a model whose latitude and longitude are both set.
 */
package com.braririo.modules.map_page_point

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.braririo.R
import com.braririo.app.presentation.views.web_views.BaseMapFragment
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.kosmo.of
import com.braririo.kosmo.on
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MapPagePointFragment : BaseMapFragment() {

    private var activity: CoreBraririoActivityModel? = null

    private var container: ViewGroup? = null
    private var toolbar: Toolbar? = null
    private var tvActivityName: TextView? = null
    private var layoutBottomSheet: LinearLayout? = null
    private var imgArrowBottomSheet: ImageView? = null
    private lateinit var containerCurrentLocation: ViewGroup

    private var fabRouteWith: FloatingActionButton? = null

    companion object {
        private const val KEY_ACTIVITY = "KEY_ACTIVITY"

        fun newInstance(activity: CoreBraririoActivityModel): MapPagePointFragment {
            val fragment = MapPagePointFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_ACTIVITY, activity)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun contentView(): Int = R.layout.kk_fragment_map_meeting_point

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Forced non-null because the MapView is looked up inside this view on the next line.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!

        setMapView(of<MapView>(R.id.viewContentMap, view))
        // A MapView must receive its own onCreate, with the saved state, before it can render the
        // map.
        mapView.onCreate(savedInstanceState)

        return view
    }

    override fun setupLayout(view: View, layoutInflater: LayoutInflater, permissionsReady: Boolean) {

        super.setupLayout(view, layoutInflater, permissionsReady)

        container = on(R.id.rootMapMeetingPoint, view)
        toolbar = on(R.id.toolbar, view)
        tvActivityName = on(R.id.tvActivityName, view)
        layoutBottomSheet = on(R.id.layoutBottomSheet, view)
        imgArrowBottomSheet = on(R.id.imgArrowBottomSheet, view)
        containerCurrentLocation = on(R.id.containerCurrentLocation, view)
        // The tap acts only when the clicked view is a ViewGroup, which containerCurrentLocation
        // always is.
        containerCurrentLocation.setOnClickListener {
            (it as? ViewGroup)?.let { this.onClickCurrentLocation() }
        }

        fabRouteWith = on(R.id.fabRouteWith, view)
    }

    override fun setupMapView() {

        // Reads back the Serializable stored by newInstance, and throws if the arguments are
        // absent or either coordinate is null.
        activity = arguments!![KEY_ACTIVITY] as CoreBraririoActivityModel
        val position = LatLng(activity!!.latitude!!, activity!!.longitude!!)

        googleMap.setMinZoomPreference(0f)
        googleMap.setMaxZoomPreference(20f)

        // The dimensions are converted to whole pixels for this screen's density and truncated.
        val height = resources.getDimensionPixelOffset(R.dimen.icon_meeting_point_activity_height)
        val width = resources.getDimensionPixelOffset(R.dimen.icon_meeting_point_activity_width)

        // The cast requires ic_marker_map to be a bitmap drawable, and any other drawable type
        // throws here.
        val imageBitmap = (resources.getDrawable(R.drawable.ic_marker_map) as BitmapDrawable).bitmap
        // Scaling uses no filtering, and the 0.5, 0.5 anchor centres the icon on the position
        // instead of putting its bottom edge there.
        val smallMarker = Bitmap.createScaledBitmap(imageBitmap, width, height, false)
        googleMap.addMarker(MarkerOptions().position(position).title(activity!!.name).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))
    }

    override fun onBecomesMapVisible() { }

    /**
     * This runs the same camera move as a tap on the current-location container.
     */
    override fun onMapVisible() {
        moveToCurrentLocation()
    }

    fun onClickCurrentLocation() {
        moveToCurrentLocation()
    }
}
