/*
 * Two Room queries fill two marker lists independently. Every change to either list, and the map
 * becoming ready, redraws both through showMarkers. Drawing waits for isMapReady, so values that
 * arrive first stay in the lists until setupMapView draws them. isCameraPlaced limits the
 * fit-to-all camera move to once per view, and onDestroyView resets it so a new view fits again.
 */
package com.braririo.modules.map_activities.presentation

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import com.braririo.R
import com.braririo.app.commons.database
import com.braririo.app.commons.languageUtils
import com.braririo.app.presentation.views.web_views.BaseMapFragment
import com.braririo.kosmo.of
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions

/**
 * The map tab: the guide's pages that have a place and the city's activities that have
 * coordinates, as the database holds them in the current language, each a marker with its title
 * (the activities with the activity marker). The camera starts showing them all; the user moves it
 * from there.
 */
class MapPagesAndActivitiesFragment : BaseMapFragment() {

    /** The guide pages' markers, as the database last gave them. */
    var pageMarkers: List<MarkerOptions> = emptyList()
        private set

    /** The activities' markers, as the database last gave them; they get their icon on the map. */
    var activityMarkers: List<MarkerOptions> = emptyList()
        private set

    /**
     * Becomes true once the camera move to fit the markers has been scheduled for this view.
     */
    private var isCameraPlaced = false

    override fun contentView(): Int = R.layout.fragment_map_pages_and_activities

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class inflates contentView(). The MapView inside it must get onCreate with the
        // saved state before it is used.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        setMapView(of<MapView>(R.id.viewContentMap, view))
        mapView.onCreate(savedInstanceState)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The language is read once per view, so a language change only shows in a new view.
        val language = languageUtils.getCurrentLanguage()
        database.getGuidePageDao().getGuidePagesWithLocation(language).observe(viewLifecycleOwner) { pages ->
            pageMarkers = pages.map { MarkerOptions().position(LatLng(it.latitude, it.longitude)).title(it.title) }
            showMarkers()
        }
        database.getBraririoActivityDao().getActivitiesWithLocation(language).observe(viewLifecycleOwner) { activities ->
            activityMarkers = activities.map { MarkerOptions().position(LatLng(it.latitude!!, it.longitude!!)).title(it.name) }
            showMarkers()
        }
    }

    override fun setupMapView() {
        showMarkers()
    }

    override fun onBecomesMapVisible() {}

    /** The camera stays where the user left it. */
    override fun onMapVisible() {}

    /**
     * Puts the markers on the ready map, in place of the ones it had; the first time there are
     * some, the camera shows them all.
     */
    private fun showMarkers() {
        // Before the map is ready the lists are only stored, and setupMapView draws them later.
        if (!isMapReady) return
        // clear removes every marker, so each call redraws both lists from scratch instead of
        // adding to the map.
        googleMap.clear()
        pageMarkers.forEach { googleMap.addMarker(it) }
        if (activityMarkers.isNotEmpty()) {
            // One scaled bitmap is made per redraw and shared by all activity markers. This step
            // is skipped when there are none.
            val icon = BitmapDescriptorFactory.fromBitmap(smallMarker())
            // icon() sets the icon on the stored MarkerOptions itself, so the list keeps the icon
            // for later redraws.
            activityMarkers.forEach { googleMap.addMarker(it.icon(icon)) }
        }
        val markers = pageMarkers + activityMarkers
        // Markers that arrive later, such as activities after pages, do not move the camera again.
        if (!isCameraPlaced && markers.isNotEmpty()) {
            isCameraPlaced = true
            val bounds = markers.fold(LatLngBounds.builder()) { builder, marker -> builder.include(marker.position) }.build()
            // The bounds need the map's size: the camera moves once the map is laid out, with a
            // marker's height around them so that the icons stay in view.
            val padding = resources.getDimensionPixelOffset(R.dimen.icon_meeting_point_activity_height)
            // The padding, one marker height in pixels, applies on every side of the bounds.
            mapView.doOnLayout { googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding)) }
        }
    }

    private fun smallMarker(): Bitmap {
        // Both sizes come from dimens, and the bitmap is stretched to them with filtering off.
        val height = resources.getDimensionPixelOffset(R.dimen.icon_meeting_point_activity_height)
        val width = resources.getDimensionPixelOffset(R.dimen.icon_meeting_point_activity_width)
        // The cast requires ic_marker_map to resolve to a BitmapDrawable. A vector drawable throws
        // ClassCastException.
        val bitmap = (ContextCompat.getDrawable(requireContext(), R.drawable.ic_marker_map) as BitmapDrawable).bitmap
        return Bitmap.createScaledBitmap(bitmap, width, height, false)
    }

    override fun onDestroyView() {
        // Reset before the base call, so the next view fits the camera to its first markers.
        isCameraPlaced = false
        super.onDestroyView()
    }
}
