/*
 * Shows an activity's meeting point on a map, with a bottom sheet holding the activity name and
 * address, a button that hands the coordinates to an external map app, and a button that moves the
 * camera to the user's latest location. setup reads the coordinates, name and address from intent
 * extras and wires the views. Drawing the map is left to subclasses through abstract hooks, which
 * onMapReady drives. onMapReady reads the fields that setup fills, so it must run after setup.
 * locationChanged keeps only the newest fix.
 */
package com.braririo.core.modules.meeting_point

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import com.braririo.core.R
import com.braririo.core.app.commons.permissions.PermissionModel
import com.braririo.core.app.data.models.CustomLatLng
import com.braririo.core.app.presentation.activities.DefaultActivity
import com.braririo.kosmo.of
import com.braririo.kosmo.slideListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.gms.maps.model.LatLng

abstract class CoreAbsMapMeetingPointActivity : DefaultActivity()
{

    protected var mapView: View? = null

    override val activityLayout: Int = R.layout.activity_maps_meeting_point

    // Info
    private var latitude = 0.0
    /**
     * Both coordinates stay at 0.0 when their extras are absent, which puts the marker at latitude
     * 0, longitude 0.
     */
    private var longitude = 0.0
    private var activityName: String? = null

    private var activityMeetingPointAddress: String? = null

    /**
     * Null until locationChanged delivers a first fix; until then the location button does
     * nothing.
     */
    private var lastLocation: Location? = null

    // Views
    private val toolbar: Toolbar by lazy(LazyThreadSafetyMode.NONE) { R.id.toolbar.of<Toolbar>(this) }
    /**
     * These views are resolved on first access without synchronisation, so they must be touched
     * only from the main thread and after the layout is set.
     */
    private val tvActivityName: TextView by lazy(LazyThreadSafetyMode.NONE) { R.id.tvActivityName.of<TextView>(this) }

    private val tvActivityMeetingPointAddress: TextView by lazy(LazyThreadSafetyMode.NONE) { R.id.tvActivityMeetingPointAddress.of<TextView>(this) }

    private val layoutBottomSheet: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { R.id.bottomSheet.of<LinearLayout>(this) }
    private val imgArrowBottomSheet: ImageView by lazy(LazyThreadSafetyMode.NONE) { R.id.imgArrowBottomSheet.of<ImageView>(this) }

    private val fab: FloatingActionButton by lazy(LazyThreadSafetyMode.NONE) { R.id.fab.of<FloatingActionButton>(this) }
    private val fabRouteWith: FloatingActionButton by lazy(LazyThreadSafetyMode.NONE) { R.id.fabRouteWith.of<FloatingActionButton>(this) }

    /**
     * BottomSheetBehavior.from throws if the bottom sheet view has no behavior attached inside a
     * CoordinatorLayout.
     */
    private val sheetBehavior: BottomSheetBehavior<LinearLayout> by lazy { BottomSheetBehavior.from(layoutBottomSheet) }


    // region Companion Object
    companion object {
        /**
         * Latitude and longitude must be put in the intent as doubles: getDouble returns 0.0 for a
         * value of another type.
         */
        const val KEY_LATITUDE = "KEY_LATITUDE"
        const val KEY_LONGITUDE = "KEY_LONGITUDE"
        const val KEY_ACTIVITY_NAME = "KEY_ACTIVITY_NAME"
        const val KEY_ACTIVITY_MEETING_POINT_ADDRESS = "KEY_ACTIVITY_MEETING_POINT_ADDRESS"
    }

    // endregion Companion Object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requests both fine and coarse location, the two permissions that checkMapPermissions
        // later requires before it turns on the location layer.
        withPermissions(PermissionModel(Manifest.permission.ACCESS_FINE_LOCATION), PermissionModel(Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    override fun setup() {

        initMapView()
        initToolbar()
        obtainCoordinates()
        obtainActivityName()
        obtainActivityAddress()

        // Must follow the obtain calls, since it copies the name and address they just read into
        // the sheet.
        initBottomSheet()

        // With hiding off, the slide offset stays between 0 when collapsed and 1 when expanded.
        sheetBehavior.isHideable = false

        // The arrow angle follows the offset: collapsed gives 0 degrees, halfway gives 90, and
        // expanded gives 180.
        sheetBehavior.slideListener {_, slideOffset ->
            imgArrowBottomSheet.animate().rotation(180 * slideOffset).start()
        }

        imgArrowBottomSheet.setOnClickListener {
            if(it is ImageView) {
                // Any state other than expanded, including dragging or settling, is treated as
                // closed, so a tap expands the sheet.
                sheetBehavior.state = if(sheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    BottomSheetBehavior.STATE_EXPANDED
                } else {
                    BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }

        fabRouteWith.setOnClickListener {
            if(it is FloatingActionButton) {
                // With latitude 40.4, longitude -3.7 and the name Tour, this gives
                // geo:40.4,-3.7?q= followed by the encoded text 40.4,-3.7(Tour). That query asks
                // the receiving map app to label the pin with the activity name.
                val gmmIntentUri = Uri.parse("geo:$latitude,$longitude?q=" + Uri.encode("$latitude,$longitude($activityName)"))

                val mapIntent = Intent(android.content.Intent.ACTION_VIEW, gmmIntentUri)

                startActivity(mapIntent)
            }
        }

        fab.setOnClickListener {
            if(it is FloatingActionButton) {
                getMyLocation()
            }
        }
    }

    override fun locationChanged(location: Location) {
        // The camera does not follow location updates; it moves only when the location button
        // calls getMyLocation.
        lastLocation = location
    }

// region Setup
    private fun initBottomSheet() {
        tvActivityName.text = activityName
        tvActivityMeetingPointAddress.text = activityMeetingPointAddress
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        // The action bar cannot be null here, because setSupportActionBar has just installed the
        // toolbar.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationIcon(R.drawable.ic_flecha_atras)
        toolbar.setTitle(R.string.meeting_point)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun obtainCoordinates() {
        latitude = getExtraDoubleValue(KEY_LATITUDE)
        longitude = getExtraDoubleValue(KEY_LONGITUDE)
    }

    private fun obtainActivityName() {
        activityName = getExtraStringValue(KEY_ACTIVITY_NAME)
    }

    private fun obtainActivityAddress() {
        activityMeetingPointAddress = getExtraStringValue(KEY_ACTIVITY_MEETING_POINT_ADDRESS)
    }

    private fun getExtraDoubleValue(key: String): Double {
        // Returns 0.0 when the intent has no extras or when the key is missing.
        var value = 0.0

        if(extrasContainsKey(key)) {
            value = intent.extras!!.getDouble(key)
        }
        return value
    }

    private fun getExtraStringValue(key: String): String? {
        // Starts as an empty string, so a missing key gives empty text, while a key that holds
        // null or a non-string value gives null from getString.
        var value: String? = ""

        if(extrasContainsKey(key)) {
            value = intent.extras!!.getString(key)
        }
        return value
    }

    private fun hasExtras(): Boolean {
        return intent.extras != null
    }

    override fun extrasContainsKey(key: String): Boolean {
        return hasExtras() && intent.extras!!.containsKey(key)
    }
// endregion Setup

    enum class Zoom(val value: Float) {
        /**
         * DEFAULT_ZOOM is the default level for animateCamera, and MIN_ZOOM and MAX_ZOOM are the
         * default limits for setMinMaxZoomMap.
         */
        DEFAULT_ZOOM(16f),
        MIN_ZOOM(0f),
        MAX_ZOOM(20f)
    }

    abstract fun initMapView()

    /**
     * The location layer is turned on only if both permissions are granted. The map's own location
     * button stays off, because the fab moves the camera instead.
     */
    private fun checkMapPermissions() {
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            enableMyLocation(true)
            enableMyLocationButton(false)
        }
    }

    private fun buildSmallMarker(): Bitmap {
        // The marker drawable must be a BitmapDrawable because of the cast below. It is scaled to
        // these dimension sizes without filtering.
        val height = resources.getDimensionPixelOffset(R.dimen.icon_meeting_point_activity_height)
        val width = resources.getDimensionPixelOffset(R.dimen.icon_meeting_point_activity_width)
        val icon = resources.getDrawable(R.drawable.ic_marker_map)

        return Bitmap.createScaledBitmap((icon as BitmapDrawable).bitmap, width, height, false)
    }

    private fun getMyLocation() {
        lastLocation?.let {
            animateCamera(CustomLatLng(it.latitude, it.longitude))
        }
    }

    abstract fun setMinMaxZoomMap(minZoom: Float = Zoom.MIN_ZOOM.value, maxZoom: Float = Zoom.MAX_ZOOM.value)

    abstract fun enableMyLocationButton(isEnabled: Boolean)

    abstract fun enableUiCompass()

    abstract fun disableZoomControls()

    /**
     * Sets the zoom range from 0 to 20, places the marker at the meeting point, and moves the
     * camera there at zoom 16. A null activity name becomes an empty marker title.
     */
    fun onMapReady() {
        enableUiCompass()
        disableZoomControls()
        val customLatLng = CustomLatLng(latitude, longitude)
        checkMapPermissions()
        setMinMaxZoomMap()
        addMarker(customLatLng, activityName.orEmpty(), buildSmallMarker())
        animateCamera(customLatLng)
    }

    abstract fun addMarker(customLatLng: CustomLatLng, name: String, icon: Bitmap)

    abstract fun enableMyLocation(isEnabled: Boolean)

    abstract fun animateCamera(customLatLng: CustomLatLng, zoom: Float = Zoom.DEFAULT_ZOOM.value)

}

/**
 * Copies both coordinates into a Google Maps LatLng.
 */
fun CustomLatLng.toLatLng():LatLng{
    return LatLng(latitude, longitude)
}
