/*
 * Implements the meeting-point map screen of CoreAbsMapMeetingPointActivity with Google Maps.
 * initMapView requests the map asynchronously from the fragment with id map. When the map arrives,
 * onMapReady stores it and hands control back to the base class. The remaining overrides forward
 * the base class's requests to the stored GoogleMap. The companion builds Intents that carry the
 * coordinates, name and meeting point as extras.
 */
package com.braririo.modules.map_meeting_point.presentation

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import com.braririo.R
import com.braririo.core.app.data.models.CustomLatLng
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.core.modules.meeting_point.CoreAbsMapMeetingPointActivity
import com.braririo.core.modules.meeting_point.toLatLng
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions

class MapMeetingPointActivity : CoreAbsMapMeetingPointActivity(), OnMapReadyCallback {
  /**
   * Set only in onMapReady; any override that touches it before then throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var googleMap: GoogleMap

  override fun initMapView() {
    val supportMapFragment: SupportMapFragment? = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
    supportMapFragment?.getMapAsync(this)
    // mapView is the fragment's view, or null when no SupportMapFragment is found, in which case
    // no map request is made either.
    mapView = supportMapFragment?.view
  }

  override fun onMapReady(googleMap: GoogleMap) {
    // Stored before super.onMapReady() so any override reached from the base call finds the map
    // already set.
    this.googleMap = googleMap
    super.onMapReady()
  }

  override fun enableUiCompass() {
    googleMap.uiSettings.isCompassEnabled = true
  }

  override fun disableZoomControls() {
    googleMap.uiSettings.isZoomControlsEnabled = false
  }

  override fun addMarker(customLatLng: CustomLatLng, name: String, icon: Bitmap) {
    googleMap.addMarker(MarkerOptions()
      .position(customLatLng.toLatLng())
      .title(name)
      .icon(BitmapDescriptorFactory.fromBitmap(icon)))
  }

  override fun enableMyLocation(isEnabled: Boolean) {
    // GoogleMap throws SecurityException here when location permission has not been granted.
    googleMap.isMyLocationEnabled = isEnabled
  }

  override fun enableMyLocationButton(isEnabled: Boolean) {
    googleMap.uiSettings.isMyLocationButtonEnabled = isEnabled
  }

  override fun setMinMaxZoomMap(minZoom: Float, maxZoom: Float) {
    googleMap.setMinZoomPreference(minZoom)
    googleMap.setMaxZoomPreference(maxZoom)
  }

  override fun animateCamera(customLatLng: CustomLatLng, zoom: Float) {
    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(customLatLng.toLatLng(), zoom))
  }

  companion object {
    fun getCallingIntent(context: Context, braririoActivity: CoreBraririoActivityModel): Intent {
      val intent = Intent(context, MapMeetingPointActivity::class.java)
      intent.putExtra(KEY_LATITUDE, braririoActivity.latitude)
      intent.putExtra(KEY_LONGITUDE, braririoActivity.longitude)
      intent.putExtra(KEY_ACTIVITY_NAME, braririoActivity.name)
      intent.putExtra(KEY_ACTIVITY_MEETING_POINT_ADDRESS, braririoActivity.meetingPoint)
      return intent
    }

    /**
     * Note the parameter order: longitude comes before latitude, though the extras carry the same
     * keys as the other overload.
     */
    fun getCallingIntent(context: Context, longitude: Double, latitude: Double, name: String,
                         meetingPoint: String): Intent {
      val intent = Intent(context, MapMeetingPointActivity::class.java)
      intent.putExtra(KEY_LONGITUDE, longitude)
      intent.putExtra(KEY_LATITUDE, latitude)
      intent.putExtra(KEY_ACTIVITY_NAME, name)
      intent.putExtra(KEY_ACTIVITY_MEETING_POINT_ADDRESS, meetingPoint)
      return intent
    }
  }
}
