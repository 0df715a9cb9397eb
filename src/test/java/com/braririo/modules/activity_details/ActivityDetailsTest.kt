/*
 * Tests the activity details screen in Robolectric against a local BackendServer. setUp loads the
 * offline activities into the database on its own thread and waits for it. The visit is then read
 * from that database and passed in the calling intent. open builds the screen and waits until the
 * prices WebView has HTML and loading has ended. Later checks read the HTML each WebView last
 * received through its shadow, the favourites table through raw SQL, and the intents the screen
 * started. Some tests swap CoreManager's executors or remote config before opening the screen, to
 * control timing or the booking flag.
 */
package com.braririo.modules.activity_details

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.braririo.R
import com.braririo.app.commons.database
import com.braririo.app.presentation.views.InfoFavouriteView
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.preferences.CoreSharedPreferencesManager
import com.braririo.core.app.data.api.remote_config.AbsApiRemoteConfig
import com.braririo.core.app.data.executors.AppExecutors
import com.braririo.core.app.data.remote_config.RemoteConfig
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.favourites.data.LocalActivityModel
import com.braririo.core.modules.presentation.BookingCalendarActivity
import com.braririo.core.modules.presentation.CoreBookingProcessWebViewActivity
import com.braririo.modules.activity_details.presentation.BraririoActivityDetailsActivity
import com.braririo.modules.braririo_activities.domain.BraririoActivitiesRepository
import com.braririo.stubs.backend.BackendServer
import com.braririo.await
import com.braririo.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

/**
 * The details of the stand-in's guided visit (101), downloaded as the activities tab does, with
 * CityGuidesApplication: what the screen shows, the favourite, Book and the currency.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityDetailsTest {

    private val server = BackendServer()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Null until a test builds the screen, so tearDown destroys only what was built.
     */
    private var screen: ActivityController<BraririoActivityDetailsActivity>? = null

    @Before
    fun setUp() {
        server.start()
        CoreManager.sharedPreferences.preferences.edit().putString(CoreSharedPreferencesManager.KEY_API_URL, server.url).commit()
        // join blocks until the activities are stored, so visit can read them.
        Thread { BraririoActivitiesRepository().loadOfflineActivities("es") }.apply { start() }.join()
    }

    @After
    fun tearDown() {
        screen?.destroy()
        server.stop()
    }

    @Test
    fun showsNamePriceAndTheHtmlSectionsOfTheBackend() {
        // open returns only after the sections have loaded, so the checks below read final values.
        open()
        assertEquals("Visita guiada por Valladolid", text(R.id.tvActivityName))
        assertEquals("Valladolid", text(R.id.tvCityName))
        assertEquals("10€", text(R.id.tvNewPriceShortCurrency))
        assertEquals("12€", text(R.id.tvOldPriceShortCurrency))
        assertTrue(html(R.id.webViewDescription).contains("capital del Reino"))
        assertTrue(html(R.id.webViewPrices).contains("Visita en español · Adulto</td><td>10.00 EUR"))
        assertTrue(html(R.id.webViewComments).contains("Marta"))
        assertTrue(html(R.id.webViewProviderInfo).contains("Guías de Valladolid"))

        // The cancellations header opens its own section.
        view<ViewGroup>(R.id.expandableCancellations).getChildAt(0).performClick()
        // The sticky header takes the opened section's title, and the other section's WebView is
        // hidden.
        assertEquals("Cancelaciones", text(R.id.tvSticky))
        assertEquals(View.VISIBLE, view<View>(R.id.webViewCancellations).visibility)
        assertEquals(View.GONE, view<View>(R.id.webViewDetails).visibility)
    }

    @Test
    fun withoutTheBackendTheStoredDetailsShow() {
        // With the server stopped, the screen can only show what setUp stored.
        server.stop()
        open()
        assertEquals("Visita guiada por Valladolid", text(R.id.tvActivityName))
        assertTrue(html(R.id.webViewPrices).contains("10.00 EUR"))
    }

    @Test
    fun favouriteTogglesAndIsStored() {
        open()
        // The backend's details, which replace the activity shown with its stored state, come in
        // before the taps.
        Thread.sleep(300)
        idle()
        view<View>(R.id.imgFavourite).performClick()
        // The favourites table holds the visit's urlAbsolute once the tap has been saved.
        waitFor { favourites() == listOf(visit.urlAbsolute) }
        // The first favourite explains where favourites are kept.
        assertTrue(view<ViewGroup>(R.id.rootViewBraririoActivityDetails).children.any { it is InfoFavouriteView })

        // A second tap removes it again, leaving the table empty.
        view<View>(R.id.imgFavourite).performClick()
        waitFor { favourites().isEmpty() }
    }

    @Test
    fun bookOpensTheNativeCalendarOncePerTapEvenBeforeTheCalendarHasLoaded() {
        // The shipped flag allows it. The calendar (and any other disk work) waits until released.
        val release = CountDownLatch(1)
        // Every disk task runs on a new thread that first waits on the latch, so nothing read from
        // disk arrives until countDown.
        CoreManager.executors = AppExecutors(diskIO = Executor { Thread { release.await(); it.run() }.start() })
        screen = Robolectric.buildActivity(BraririoActivityDetailsActivity::class.java, intent()).setup()
        // A tap before the calendar loads starts nothing yet.
        view<View>(R.id.tvBookActivity).performClick()
        idle()
        assertNull(shadowOf(screen!!.get()).nextStartedActivity)

        // Once released, the pending tap opens the native calendar exactly once.
        // nextStartedActivity removes each intent it returns, so the final null shows there was no
        // second start.
        release.countDown()
        assertEquals(BookingCalendarActivity::class.java.name, waitForStart().component!!.className)
        view<View>(R.id.tvBookActivity).performClick()
        assertEquals(BookingCalendarActivity::class.java.name, waitForStart().component!!.className)
        idle()
        assertNull(shadowOf(screen!!.get()).nextStartedActivity)
    }

    @Test
    fun bookOpensTheWebCalendarWhenTheFlagAsksForANewerApp() {
        // The stub config returns this JSON for every key.
        CoreManager.remoteConfig = flag("""{"isAvailable": true, "minVersionCode": 900}""")
        open()
        view<View>(R.id.tvBookActivity).performClick()
        val started = waitForStart()
        assertEquals(CoreBookingProcessWebViewActivity::class.java.name, started.component!!.className)
        // The web booking URL carries the chosen currency and aid=0.
        assertEquals(
            "https://www.city-guide.example/es/valladolid/visita-guiada/reservar?currency=EUR&aid=0",
            started.getStringExtra(CoreBookingProcessWebViewActivity.KEY_URL)
        )
    }

    @Test
    fun changingTheCurrencyReloadsThePrices() {
        open()
        view<View>(R.id.imgMoreMenu).performClick()
        idle()
        // The overflow menu is a popup window outside the activity's views, so it is found as the
        // last view in WindowManagerGlobal's mViews.
        val menu = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").last().findList()!!
        // Clicks position 1 of the popup's list.
        menu.performItemClick(null, 1, 1)
        idle()
        // EUR, GBP, USD, ...
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)

        // Waits until the prices HTML is reloaded in the new currency.
        waitFor { html(R.id.webViewPrices).contains("10.80 USD") }
        assertEquals("USD", CoreManager.sharedPreferences.currencyCodeSelectedByUser)
        assertEquals("10,80", text(R.id.tvNewPrice))
        assertEquals("US$", text(R.id.tvNewPriceCurrency))
        assertEquals(View.VISIBLE, view<View>(R.id.containerLongCurrency).visibility)
    }

    /** The visit's screen, opened as the activities tab opens it, once its sections have loaded. */
    private fun open() {
        screen = Robolectric.buildActivity(BraririoActivityDetailsActivity::class.java, intent()).setup()
        // Both conditions are needed: HTML can arrive while the loading overlay still shows.
        waitFor { html(R.id.webViewPrices).isNotEmpty() && view<View>(R.id.containerLoading).visibility == View.GONE }
    }

    /**
     * Lazily reads the stored Spanish activity whose name matches Visita%; single() fails unless
     * exactly one row matches.
     */
    private val visit by lazy { database.getBraririoActivityDao().filterBy("es", "Visita%").value().single() }

    private fun intent() = BraririoActivityDetailsActivity.getCallingIntent(context, LocalActivityModel().apply { activity = visit })

    /**
     * The remote config always reports success and parses the given JSON into whatever class is
     * asked for; background reads do nothing.
     */
    private fun flag(json: String) = object : RemoteConfig {
        override val remoteConfigId = 0
        override fun <T> getValue(key: String, clazzSuccessful: Class<T>): LiveData<CoreResource<T>> =
            MutableLiveData(CoreResource.success(CoreManager.gson.fromJson(json, clazzSuccessful)))
        override fun <T> getValueBackground(key: String, clazzSuccessful: Class<T>, listener: AbsApiRemoteConfig.Listener) {}
    }

    /**
     * The sequence stops at the first null, which comes when the cursor is past its last row; use
     * closes the cursor.
     */
    private fun favourites(): List<String> = database.openHelper.readableDatabase.query("SELECT slug FROM favourite_activities").use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
    }

    /**
     * Depth-first search that returns the first ListView under this view, or null.
     */
    private fun View.findList(): ListView? =
        this as? ListView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.findList() }

    private fun <T : View> view(id: Int): T = screen!!.get().findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * An empty string when the WebView has received no HTML yet.
     */
    private fun html(id: Int): String = shadowOf(view<WebView>(id)).lastLoadDataWithBaseURL?.data.orEmpty()

    private fun waitForStart(): Intent {
        var started: Intent? = null
        // Polls until the screen has started something and returns that intent, removing it from
        // the queue.
        waitFor { started = shadowOf(screen!!.get()).nextStartedActivity; started != null }
        return started!!
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the first value the LiveData gives.
     */
    private fun <T> LiveData<T>.value(): T = await { true }
}
