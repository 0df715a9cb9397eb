/*
 * Tests MainActivity's activities tab against BackendServer data, which
 * BraririoActivitiesOfflineWorker downloads into the database through the app's WorkManager.
 * openTab builds MainActivity on the activities position and advances the main looper past the
 * splash. It then takes the tab from GuidesFragmentManager.mainFragments and waits for four rows,
 * which appear only once the worker has stored its downloads. Filter tests work on the dialog's
 * decor view that openFilters returns and drive the price RangeBar with synthetic touches. Worker
 * tests enqueue the worker directly and read its unique work info. The controller is kept in
 * screen so tearDown can destroy it.
 */
package com.braririo.modules.braririo_activities

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.appyvet.materialrangebar.RangeBar
import com.braririo.R
import com.braririo.app.commons.GuidesFragmentManager
import com.braririo.app.commons.database
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.preferences.CoreSharedPreferencesManager
import com.braririo.core.app.domain.models.Status
import com.braririo.core.modules.braririo_activities_categories.data.models.CoreActivityCategoryModel
import com.braririo.core.modules.categories.data.CoreCategoryModel
import com.braririo.core.modules.favourites.data.LocalActivityModel
import com.braririo.modules.activity_details.presentation.BraririoActivityDetailsActivity
import com.braririo.modules.braririo_activities.domain.BraririoActivitiesOfflineWorker
import com.braririo.modules.braririo_activities.domain.BraririoActivitiesRepository
import com.braririo.modules.main.presentation.MainActivity
import com.braririo.modules.splash.SPLASH_MILLIS
import com.braririo.stubs.backend.BackendServer
import com.braririo.await
import com.braririo.useAppWorkManager
import com.braririo.waitFor
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration

/**
 * The activities tab in MainActivity, on the activities that its worker downloads from the
 * stand-in backend (CityGuidesApplication and its WorkManager).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class BraririoActivitiesTabTest {

    private val server = BackendServer()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The unfiltered list in the order the tab shows it; the filter tests subtract names from it.
     */
    private val all = listOf(
        "Free tour de Valladolid", "Visita guiada por Valladolid",
        "Excursión a las bodegas de Ribera del Duero", "Paseo en barco privado por el Pisuerga"
    )

    /**
     * Set only by openTab; the worker tests leave it null, which tearDown allows for.
     */
    private var screen: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        server.start()
        // "launched": not the first start, so MainActivity opens the tab asked for.
        CoreManager.sharedPreferences.preferences.edit()
            .putString(CoreSharedPreferencesManager.KEY_API_URL, server.url).putBoolean("launched", true).commit()
        useAppWorkManager()
    }

    @After
    fun tearDown() {
        // Destroyed, so that the next test's MainActivity gets new tabs from GuidesFragmentManager.
        screen?.destroy()
        server.stop()
    }

    @Test
    fun tabListsTheActivitiesTheWorkerDownloaded() {
        val tab = openTab()
        assertEquals(all, tab.names())

        // Stored with their HTML parts (the provider's too) and their categories.
        val visit = database.getBraririoActivityDao().filterBy("es", "Visita%").value()!!.single()
        assertTrue(visit.providerInfoHtml!!.contains("Guías de Valladolid"))
        // Four categories are stored, although the filter dialog lists only three because it
        // leaves free tours out.
        assertEquals(4, database.getBraririoActivityDao().getActivitiesCategories().value()!!.size)
        // However few activities there are, three related ones are picked at random.
        assertEquals(3, BraririoActivitiesRepository().getFavouriteActivitiesRelated(null).await { it.status == Status.SUCCESS }.data!!.size)
    }

    @Test
    fun typingFiltersByName() {
        val tab = openTab()
        // Setting the text starts the filter; only one name contains "barco".
        tab.requireView().findViewById<EditText>(R.id.etSearchActivities).setText("barco")
        waitFor { tab.names() == listOf("Paseo en barco privado por el Pisuerga") }

        // A tap opens the activity's details.
        tab.requireView().findViewById<RecyclerView>(R.id.rvActivities).getChildAt(0).performClick()
        val details = shadowOf(screen!!.get()).nextStartedActivity
        assertEquals(BraririoActivityDetailsActivity::class.java.name, details.component!!.className)
        // 103 is the id the backend gives the boat trip, carried in the Serializable extra.
        assertEquals(103, (details.getSerializableExtra(BraririoActivityDetailsActivity.KEY_ACTIVITY) as LocalActivityModel).id)
    }

    @Test
    fun priceRangeAndCategoryNarrowTheListAndResetRestoresIt() {
        val tab = openTab()
        val dialog = tab.openFilters()
        // The button's label tracks how many activities match, so the assertions below read the
        // count from it.
        val seeActivities = dialog.findViewById<Button>(R.id.btnSeeAllActivities)
        // The categories of the city's activities, free tours aside.
        val categories = dialog.findViewById<LinearLayout>(R.id.linearCategories)
        // The boxes appear in alphabetical order of the category names.
        assertEquals(listOf("Excursiones", "Paseos en barco", "Visitas guiadas"), (0 until categories.childCount).map { (categories.getChildAt(it) as CheckBox).text })

        // Prices run from 0 € to 59 €: up to 45 € leaves out the wine tour.
        dragTop(dialog.findViewById(R.id.rangePrice), 45f / 59)
        waitFor { tab.names() == all - "Excursión a las bodegas de Ribera del Duero" }
        assertEquals("Ver 3 actividades", seeActivities.text.toString())

        // The category applies together with the price range, leaving one match and the singular
        // "actividad".
        categories.checkBox("Visitas guiadas").performClick()
        waitFor { tab.names() == listOf("Visita guiada por Valladolid") }
        assertEquals("Ver 1 actividad", seeActivities.text.toString())

        // Closed and opened again, the dialog keeps the price chosen.
        seeActivities.performClick()
        tab.requireView().findViewById<Button>(R.id.btnFilterActivities).performClick()
        assertEquals(45, dialog.findViewById<RangeBar>(R.id.rangePrice).rightIndex)
        assertEquals(listOf("Visita guiada por Valladolid"), tab.names())

        // After the reset, the count and the box state are read from the latest dialog's views.
        dialog.findViewById<TextView>(R.id.tvResetFilters).performClick()
        waitFor { tab.names() == all }
        val reopened = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("Ver 4 actividades", reopened.findViewById<Button>(R.id.btnSeeAllActivities).text.toString())
        assertFalse(reopened.findViewById<LinearLayout>(R.id.linearCategories).checkBox("Visitas guiadas").isChecked)
    }

    @Test
    fun aNewCategoryListTakesThePlaceOfTheDialogsBoxes() {
        val tab = openTab()
        val dialog = tab.openFilters()
        val categories = dialog.findViewById<LinearLayout>(R.id.linearCategories)
        categories.checkBox("Visitas guiadas").performClick()

        // The wine tour gets a category of its own.
        val wine = database.getBraririoActivityDao().filterBy("es", "Excursión%").value()!!.single()
        // The category row and its link to the wine tour are written straight to the database; ids
        // take the form id_language, here "30_es".
        database.categoryDao.insertCategory(CoreCategoryModel().apply { id = "30_es"; categoryId = "30"; slug = "gastronomia"; name = "Gastronomía"; language = "es" })
        database.activityCategoryDao.insert(CoreActivityCategoryModel(wine.urlAbsolute, "30_es", wine.id))

        // This waits for any change from three boxes, so a wrong new count fails the next
        // assertion instead of timing out.
        waitFor { categories.childCount != 3 }
        assertEquals(4, categories.childCount)
        // The rebuilt boxes are all unchecked, the one ticked earlier included, so the list and
        // the count return to all four.
        assertFalse((0 until 4).any { (categories.getChildAt(it) as CheckBox).isChecked })
        assertEquals(all, tab.names())
        assertEquals("Ver 4 actividades", dialog.findViewById<Button>(R.id.btnSeeAllActivities).text.toString())
    }

    @Test
    fun thePriceRangeFollowsTheCurrencyChosenSince() {
        val tab = openTab()
        val dialog = tab.openFilters()
        // A lambda, so every call reads the view's current text.
        val maxPrice = { dialog.findViewById<TextView>(R.id.tvMaxPrice).text.toString() }
        assertEquals("59 €", maxPrice())
        dialog.findViewById<Button>(R.id.btnSeeAllActivities).performClick()

        // As CurrencyDialog stores the currency chosen in an activity's details.
        CoreManager.sharedPreferences.currencyCodeSelectedByUser = "GBP"
        tab.openFilters()
        // The price is formatted with a decimal comma and a pound sign; the wait allows the range
        // to update after the dialog opens.
        waitFor { maxPrice() == "50,15 £" }
    }

    @Test
    fun aFailedDownloadIsRetriedAndStoresNothing() {
        // With the server stopped before enqueueing, every request of the run fails.
        server.stop()
        BraririoActivitiesOfflineWorker.enqueue(context, "es")
        // Unique work is named WORK_NAME followed by the language.
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(BraririoActivitiesOfflineWorker.WORK_NAME + "es").get().single() }
        waitFor { work().runAttemptCount == 1 && work().state != WorkInfo.State.RUNNING }
        // A run that ends in Result.retry goes back to ENQUEUED, whereas Result.failure would give
        // FAILED.
        assertEquals(WorkInfo.State.ENQUEUED, work().state)
        assertEquals(0, database.getBraririoActivityDao().countActivities("es"))
        assertEquals(0, database.getBraririoActivityDao().getActivitiesCategories().value()!!.size)
    }

    @Test
    fun aDownloadThatStopsPartwayIsRetried() {
        // Between the app and the stand-in: after the first activity's details, none come.
        var details = 0
        // Port 0 gives the proxy a free port on loopback, read back through address.port.
        val proxy = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
            createContext("/") { exchange ->
                if ("activity_partial" in exchange.requestURI.path && ++details > 1) exchange.close()
                else exchange.use {
                    // The path and query are forwarded unchanged and the server's bytes are
                    // returned as JSON.
                    val body = URL(server.url + it.requestURI.toString().removePrefix("/")).readBytes()
                    it.responseHeaders.add("Content-Type", "application/json")
                    it.sendResponseHeaders(200, body.size.toLong())
                    it.responseBody.write(body)
                }
            }
            start()
        }
        CoreManager.sharedPreferences.preferences.edit().putString(CoreSharedPreferencesManager.KEY_API_URL, "http://127.0.0.1:${proxy.address.port}/").commit()

        BraririoActivitiesOfflineWorker.enqueue(context, "es")
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(BraririoActivitiesOfflineWorker.WORK_NAME + "es").get().single() }
        waitFor { work().runAttemptCount == 1 && work().state != WorkInfo.State.RUNNING }
        // The proxy is stopped only after the first attempt has finished.
        proxy.stop(0)
        assertEquals(WorkInfo.State.ENQUEUED, work().state)
        // The one activity whose details arrived stays stored while the retry waits.
        assertEquals(1, database.getBraririoActivityDao().countActivities("es"))
    }

    /** MainActivity on the activities tab, once the list shows the downloaded activities. */
    private fun openTab(): Fragment {
        screen = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getCallingIntent(context, MainActivity.VIEW_PAGER_ACTIVITIES_POSITION)).setup()
        // The splash's delay is skipped by advancing the main looper SPLASH_MILLIS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SPLASH_MILLIS))
        // mainFragments is indexed by pager position; tearDown's destroy makes the next test's
        // MainActivity get new tabs.
        val tab = GuidesFragmentManager.mainFragments[MainActivity.VIEW_PAGER_ACTIVITIES_POSITION]
        waitFor { tab.names().size == 4 }
        return tab
    }

    /** The filter dialog, as the tab's filter button opens it. */
    private fun Fragment.openFilters(): View {
        requireView().findViewById<Button>(R.id.btnFilterActivities).performClick()
        // Idling lets the dialog show before its window is read.
        idle()
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    /** The names the tab's list shows. */
    private fun Fragment.names(): List<String> {
        // With no view yet, the list is empty, so waitFor can poll before the tab is created.
        val list = view?.findViewById<RecyclerView>(R.id.rvActivities) ?: return emptyList()
        // Only rows laid out as children are read, so a row outside the visible area would be
        // missing from the result.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvActivityName).text.toString() }
    }

    /**
     * first throws NoSuchElementException when no box has that text.
     */
    private fun LinearLayout.checkBox(text: String): CheckBox =
        (0 until childCount).map { getChildAt(it) as CheckBox }.first { it.text == text }

    /** Drags the bar's top thumb from its end to fraction of the bar. */
    private fun dragTop(bar: RangeBar, fraction: Float) {
        // The track is taken to start 10dp in from each edge, so x(f) maps fraction f onto the
        // width in between; x(1) is the right end, where the top thumb starts.
        val inset = 10 * bar.resources.displayMetrics.density
        val x = { f: Float -> inset + (bar.width - 2 * inset) * f }
        val y = bar.height / 2f
        // Down on the thumb at the end, a move to the fraction, and an up there make one drag.
        listOf(MotionEvent.ACTION_DOWN to 1f, MotionEvent.ACTION_MOVE to fraction, MotionEvent.ACTION_UP to fraction).forEach { (action, f) ->
            val now = SystemClock.uptimeMillis()
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x(f), y, 0))
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A predicate that is always true returns the first value the LiveData emits.
     */
    private fun <T> LiveData<T>.value(): T? = await { true }
}
