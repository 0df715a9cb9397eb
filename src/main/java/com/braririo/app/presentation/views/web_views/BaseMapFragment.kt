/*
 * Base for screens that host a Google Map in a MapView. The MapView arrives through setMapView and
 * is held until onDestroyView, which destroys it and drops both it and the ready GoogleMap. Once
 * permissions are settled it requests the map asynchronously. onMapReady stores the map, turns on
 * the my-location layer when fine location is granted, and then hands over to the subclass.
 */
package com.braririo.app.presentation.views.web_views

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.permissions.PermissionModel
import com.braririo.core.app.presentation.fragments.CoreBaseFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng

/**
 * A fragment around a MapView. The subclass shows contentView(), hands its MapView over with
 * setMapView in onCreateView and forwards onCreate to it; this class forwards the rest of the
 * MapView's lifecycle, asks for the location permission and for the map. Once the map is ready it
 * shows the user's location on it, then calls setupMapView() and onMapVisible(); onMapVisible()
 * runs again each time the fragment comes into view.
 */
abstract class BaseMapFragment : CoreBaseFragment(), OnMapReadyCallback {

    /**
     * Null before setMapView and after onDestroyView; the lifecycle forwards below skip it then.
     */
    private var map: MapView? = null
    private var readyMap: GoogleMap? = null

    /** The MapView given to setMapView; it lives as long as the fragment's view. */
    val mapView: MapView get() = map!!

    /** The map of mapView; read it from setupMapView() on. */
    val googleMap: GoogleMap get() = readyMap!!

    /**
     * Check this before reading googleMap, whose getter throws while no map is ready.
     */
    val isMapReady: Boolean get() = readyMap != null

    @LayoutRes
    abstract fun contentView(): Int

    /** The map is ready: put the markers and settings on it. */
    abstract fun setupMapView()

    /** The fragment comes into view, whether the map is ready or not. */
    abstract fun onBecomesMapVisible()

    /** The ready map is in view: when it gets ready and each time the fragment comes into view. */
    abstract fun onMapVisible()

    fun setMapView(mapView: MapView) {
        map = mapView
    }

    override fun onCreateFragment() {
        withViews(contentView())
        // Both location permissions are requested, but showMyLocation later looks only at the fine
        // one.
        withPermissions(PermissionModel(Manifest.permission.ACCESS_FINE_LOCATION), PermissionModel(Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    /**
     * Runs once the user answered the location permission request (at once if it was granted).
     */
    override fun setupLayout(view: View, layoutInflater: LayoutInflater, permissionsReady: Boolean) {
        // Throws if the subclass has not called setMapView yet; the map arrives later in
        // onMapReady.
        mapView.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        readyMap = googleMap
        // readyMap is set first so that setupMapView and onMapVisible can read googleMap.
        showMyLocation(googleMap)
        setupMapView()
        onMapVisible()
    }

    override fun onBecomesVisible() {
        super.onBecomesVisible()
        onBecomesMapVisible()
        // Before the map is ready only onBecomesMapVisible runs; onMapReady calls onMapVisible
        // itself later.
        if (readyMap != null) onMapVisible()
    }

    /**
     * Moves the camera to the last known location of the user; nothing while the map is not ready
     * or no location is known.
     */
    fun moveToCurrentLocation() {
        val googleMap = readyMap ?: return
        CoreManager.locationProvider.lastLocation()?.let {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), CURRENT_LOCATION_ZOOM))
        }
    }

    /**
     * The lint check is silenced because the permission is tested by hand just below; with only
     * coarse location granted the layer stays off.
     */
    @SuppressLint("MissingPermission")
    private fun showMyLocation(googleMap: GoogleMap) {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.isMyLocationEnabled = true
        }
    }

    // region MapView lifecycle

    override fun onStart() {
        super.onStart()
        map?.onStart()
    }

    override fun onResume() {
        super.onResume()
        map?.onResume()
    }

    override fun onPause() {
        // Pause and stop reach the MapView before super, the reverse order of start and resume.
        map?.onPause()
        super.onPause()
    }

    override fun onStop() {
        map?.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map writes its state into the same Bundle after the fragment's own state.
        map?.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        map?.onLowMemory()
    }

    override fun onDestroyView() {
        // The MapView is destroyed with the view, not in onDestroy. Both references are dropped so
        // a later view starts with isMapReady false.
        map?.onDestroy()
        map = null
        readyMap = null
        super.onDestroyView()
    }

    // endregion

    companion object {
        private const val CURRENT_LOCATION_ZOOM = 16f
    }
}
