/*
 * Checks the map screens: the meeting point screen that Navigator starts, the map calls made by
 * the shared meeting point screen (recorded by RecordingMeetingPoint), the page point screen, and
 * MainActivity's map tab over a database filled here. setUp prepares CoreManager and replaces
 * ArchTaskExecutor with one that runs disk and main-thread work inline, so Room queries and
 * LiveData deliver within the calling test step; tearDown removes it. The map tab's onMapReady
 * gets a GoogleMap built from proxies by recordingMap, which keeps each moveCamera's update as the
 * factory call that made it.
 */
package com.braririo.modules.maps

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.view.View
import android.os.Looper
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import com.braririo.R
import com.braririo.app.commons.GuidesFragmentManager
import com.braririo.app.data.db.AppDatabase
import com.braririo.app.data.db.Migrations
import com.braririo.app.data.db.RebaseTablesDatabase
import com.braririo.app.data.permissions.PermissionsImpl
import com.braririo.app.presentation.navigators.Navigator
import com.braririo.core.CoreManager
import com.braririo.core.app.data.db.migrate_local_db.AbsInitDatabase
import com.braririo.core.app.data.models.CustomLatLng
import com.braririo.core.modules.meeting_point.CoreAbsMapMeetingPointActivity
import com.braririo.core.app.presentation.web.WebTestApplication
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.modules.main.presentation.MainActivity
import com.braririo.modules.map_activities.presentation.MapPagesAndActivitiesFragment
import com.braririo.modules.map_meeting_point.presentation.MapMeetingPointActivity
import com.braririo.modules.map_page_point.MapPagePointFragment
import com.braririo.setUpCore
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.time.Duration
import com.braririo.modules.map_page_point.MapMeetingPointActivity as PagePointActivity

@RunWith(RobolectricTestRunner::class)
// The activities take their locale from CoreApplication, so the app is the web tests' CoreApplication.
@Config(application = WebTestApplication::class)
class MapScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shared activity whose coordinates and name reappear in the expected geo URIs and map calls.
     */
    private val freeTour = CoreBraririoActivityModel().apply {
        urlAbsolute = "https://www.guide-site.example/actividades/valladolid/free-tour"
        name = "Free tour por Valladolid"
        meetingPoint = "Plaza Mayor, junto a la estatua del Conde Ansúrez"
        latitude = 41.6523
        longitude = -4.7245
        language = "es"
    }

    @Before
    fun setUp() {
        setUpCore()
        CoreManager.initNetworkUtils()
        CoreManager.navigator = Navigator()
        CoreManager.permissions = PermissionsImpl()
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            // Runs work on the calling thread, so database writes and LiveData updates happen
            // before the next line.
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
    }

    @After
    fun tearDown() = ArchTaskExecutor.getInstance().setDelegate(null)

    /** Opens the screen that the navigator started and checks its sheet and its route action. */
    private fun assertMeetingPoint(name: String, address: String, geo: String) {
        // Navigator is called with the application as context, so the started intent is read from
        // the application's shadow.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MapMeetingPointActivity::class.java.name, intent.component!!.className)
        // The navigator's intent is used unchanged to build the screen, so its extras are what the
        // screen reads.
        val screen = Robolectric.buildActivity(MapMeetingPointActivity::class.java, intent).setup().get()

        assertEquals(name, screen.findViewById<TextView>(R.id.tvActivityName).text.toString())
        assertEquals(address, screen.findViewById<TextView>(R.id.tvActivityMeetingPointAddress).text.toString())
        screen.findViewById<View>(R.id.fabRouteWith).performClick()
        val route = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, route.action)
        // The URI has the form geo:lat,lng?q=lat%2Clng(name), with the comma and the spaces in the
        // name percent-encoded.
        assertEquals(geo, route.dataString)
    }

    @Test
    fun meetingPointOfAnActivity() {
        CoreManager.navigator.navigateToMeetingPoint(app, freeTour)

        assertMeetingPoint(freeTour.name!!, freeTour.meetingPoint!!,
            "geo:41.6523,-4.7245?q=41.6523%2C-4.7245(Free%20tour%20por%20Valladolid)")
    }

    @Test
    fun meetingPointOfABookingTakesLongitudeFirst() {
        // Longitude comes first here (-4.7286, then 41.6505), yet the URI puts latitude first, so
        // the call's order is swapped on the way.
        CoreManager.navigator.navigateToMeetingPoint(app, -4.7286, 41.6505, "Visita a la Catedral", "Calle Arribas, 1")

        assertMeetingPoint("Visita a la Catedral", "Calle Arribas, 1",
            "geo:41.6505,-4.7286?q=41.6505%2C-4.7286(Visita%20a%20la%20Catedral)")
    }

    /** The meeting point screen with the map's hooks written down instead of drawn. */
    class RecordingMeetingPoint : CoreAbsMapMeetingPointActivity() {
        /**
         * The map hooks called, in order, each written as text for one list comparison.
         */
        val calls = mutableListOf<String>()
        /**
         * Left empty, so no real map view is created.
         */
        override fun initMapView() {}
        override fun setMinMaxZoomMap(minZoom: Float, maxZoom: Float) { calls += "zoom $minZoom-$maxZoom" }
        override fun enableMyLocationButton(isEnabled: Boolean) { calls += "button $isEnabled" }
        override fun enableUiCompass() { calls += "compass" }
        override fun disableZoomControls() { calls += "no zoom controls" }
        override fun addMarker(customLatLng: CustomLatLng, name: String, icon: Bitmap) { calls += "marker $customLatLng $name ${icon.width}" }
        override fun enableMyLocation(isEnabled: Boolean) { calls += "my location $isEnabled" }
        override fun animateCamera(customLatLng: CustomLatLng, zoom: Float) { calls += "camera $customLatLng $zoom" }
    }

    @Test
    fun readyMapGetsTheMarkerAndMyLocationButtonGoesToTheLastFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val intent = MapMeetingPointActivity.getCallingIntent(app, freeTour).setClass(app, RecordingMeetingPoint::class.java)
        val screen = Robolectric.buildActivity(RecordingMeetingPoint::class.java, intent).setup().get()

        screen.onMapReady()
        val point = CustomLatLng(41.6523, -4.7245)
        // The expected order of setup calls: compass, no zoom controls, my location enabled,
        // button hidden, zoom 0 to 20, then the marker, with a 40 px wide icon, and the camera at
        // zoom 16 on the meeting point.
        assertEquals(listOf("compass", "no zoom controls", "my location true", "button false", "zoom 0.0-20.0",
            "marker $point ${freeTour.name} 40", "camera $point 16.0"), screen.calls)
        // After a new location arrives, the button moves the camera to it at the same zoom, 16.
        screen.locationChanged(Location("gps").apply { latitude = 41.65; longitude = -4.72 })
        screen.findViewById<View>(R.id.fab).performClick()
        assertEquals("camera ${CustomLatLng(41.65, -4.72)} 16.0", screen.calls.last())
    }

    @Test
    fun pagePointScreenOpensWithItsActivity() {
        val screen = Robolectric.buildActivity(PagePointActivity::class.java, PagePointActivity.getCallingIntent(app, freeTour)).setup().get()

        val fragment = screen.supportFragmentManager.findFragmentById(R.id.containerFragment) as MapPagePointFragment
        // The activity reaches the fragment as a Serializable under "KEY_ACTIVITY".
        assertEquals(freeTour.name, (fragment.requireArguments().getSerializable("KEY_ACTIVITY") as CoreBraririoActivityModel).name)
        assertNotNull(fragment.requireView().findViewById(R.id.viewContentMap))
        // The map is not ready under Robolectric: the location button then does nothing.
        fragment.requireView().findViewById<View>(R.id.containerCurrentLocation).performClick()
    }

    @Test
    fun mapTabShowsThePagesAndActivitiesOfTheDatabase() {
        val city = app.getString(R.string.city_name_load_guide_offline)
        // The app's database is built under names taken from the city name and set on CoreManager
        // before the tab reads it.
        val db = AbsInitDatabase.instance(AppDatabase::class.java, app.getString(R.string.db_name, city), app.getString(R.string.db_temp_name, city),
            RebaseTablesDatabase(), Migrations(), {}, {}, {}, true, AbsInitDatabase.RoomDbType.DEFAULT) as AppDatabase
        CoreManager.database = db
        db.getBraririoActivityDao().insert(freeTour)
        // An activity with no coordinates gets no marker, which is why only two activity markers
        // are expected.
        db.getBraririoActivityDao().insert(CoreBraririoActivityModel().apply { urlAbsolute = "sin-lugar"; name = "Sin lugar"; language = "es" })
        val wineTour = CoreBraririoActivityModel().apply {
            urlAbsolute = "ribera"; name = "Excursión a las bodegas de Ribera del Duero"; latitude = 41.5966; longitude = -4.1186; language = "es"
        }
        db.getBraririoActivityDao().insert(wineTour)
        // "launched" skips the tutorial, so the map tab opens directly.
        CoreManager.sharedPreferences.preferences.edit().putBoolean("launched", true).commit()

        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.getCallingIntent(app, MainActivity.VIEW_PAGER_MAP_POSITION)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

        assertEquals(MainActivity.VIEW_PAGER_MAP_POSITION, main.viewPagerMain.currentItem)
        val tab = GuidesFragmentManager.mainFragments[MainActivity.VIEW_PAGER_MAP_POSITION] as MapPagesAndActivitiesFragment
        assertNotNull(tab.requireView().findViewById(R.id.viewContentMap))
        // Page markers come from the guide pages already in the database, in this order.
        assertEquals(listOf("Campo Grande", "Casa de Cervantes", "Catedral de Valladolid", "Cómo llegar a Valladolid",
            "Iglesia de San Pablo", "Museo Nacional de Escultura", "Museo Patio Herreriano", "Plaza Mayor"), tab.pageMarkers.map { it.title })
        // Sorted because the order of activity markers is not fixed.
        assertEquals(listOf(wineTour.name, freeTour.name), tab.activityMarkers.map { it.title }.sortedBy { it })
        assertEquals(41.6523, tab.activityMarkers.single { it.title == freeTour.name }.position.latitude, 1e-9)

        // Once the map is ready, the camera shows every marker, the far wine tour too, with a marker's height around them.
        val cameraUpdates = mutableListOf<List<Any?>>()
        // onMapReady is called directly with the recording map, then idling runs what it posted.
        tab.onMapReady(recordingMap(cameraUpdates))
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one camera move, destructured into the factory method name, the bounds and the
        // padding.
        val (factoryCall, bounds, padding) = cameraUpdates.single()
        assertEquals("newLatLngBounds", factoryCall)
        assertTrue((tab.pageMarkers + tab.activityMarkers).all { (bounds as LatLngBounds).contains(it.position) })
        // The padding equals the meeting point icon's height, so markers at the edge stay fully
        // visible.
        assertEquals(app.resources.getDimensionPixelOffset(R.dimen.icon_meeting_point_activity_height), padding)
    }

    /**
     * A GoogleMap whose camera moves are written down, as the CameraUpdateFactory call that made
     * each (its name and arguments); Play services, which draws the map, is not here.
     */
    private fun recordingMap(cameraUpdates: MutableList<List<Any?>>): GoogleMap {
        // Builds a dynamic proxy for any interface, answering each call by its method name and
        // return type.
        fun <T> recorder(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            when {
                // Any call that returns IObjectWrapper returns its method name and arguments
                // wrapped, so an update carries the call that built it.
                method.returnType == IObjectWrapper::class.java -> ObjectWrapper.wrap(listOf(method.name) + args.orEmpty())
                // moveCamera unwraps its first argument, that recorded list, into cameraUpdates
                // and returns null for the void method.
                method.name == "moveCamera" -> cameraUpdates.add(ObjectWrapper.unwrap(args[0] as IObjectWrapper)).let { null }
                // Boolean methods return false; every other call returns null.
                method.returnType == Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        })
        // Both factories get a recorder through zza; the newLatLngBounds assertion relies on
        // CameraUpdateFactory's calls reaching this recorder.
        CameraUpdateFactory.zza(recorder(ICameraUpdateFactoryDelegate::class.java))
        BitmapDescriptorFactory.zza(recorder(com.google.android.gms.internal.maps.zze::class.java))
        // The map's own calls, moveCamera among them, go to the delegate recorder.
        return GoogleMap(recorder(IGoogleMapDelegate::class.java))
    }
}
