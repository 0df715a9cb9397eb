/*
 * Launches MainActivity under Robolectric to check the tutorial on a first start, later starts
 * opening the tab passed in the intent, the empty cart tooltip with back navigation, and the
 * rating prompt. launch runs setup and then idles the main looper for two seconds, so delayed work
 * posted at start has run before the assertions. Preferences last across launches within a test,
 * so launch().destroy() is used first to get past the first start. selectedTab and currentPage
 * read which bottom bar item and which pager page are showing.
 */
package com.braririo.modules.main.presentation

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.braririo.R
import com.braririo.app.commons.preferences.SharedPreferencesManagerImpl
import com.braririo.core.app.presentation.fragments.CoreBaseFragment
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun launch(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun MainActivity.selectedTab() =
        findViewById<android.view.ViewGroup>(R.id.bottomNavigation).let { bar -> (0 until bar.childCount).single { bar.getChildAt(it).isSelected } }

    /**
     * userVisibleHint tells the visible page from other resumed fragments that the pager keeps.
     */
    private fun MainActivity.currentPage() = supportFragmentManager.fragments.first { it is CoreBaseFragment && it.isResumed && it.userVisibleHint }

    @Test
    fun firstLaunchShowsTheTutorialAndSkipOpensTheGuideTab() {
        val controller = launch()
        val activity = controller.get()
        assertEquals("Tu guía de Valladolid", activity.findViewById<TextView>(R.id.tvTutorialTitle).text.toString())
        // The cart toolbar stays hidden while the tutorial shows and appears once the guide tab
        // opens.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.containerCartToolbar).visibility)

        activity.findViewById<View>(R.id.btnSkipTutorial).performClick()
        idle()
        assertTrue(activity.currentPage() is GuideFragment)
        assertEquals(0, activity.selectedTab())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.containerCartToolbar).visibility)
        controller.destroy()
    }

    @Test
    fun laterLaunchesOpenTheTabOfKeyPosition() {
        // This first launch marks the app as launched, so the following ones skip the tutorial.
        launch().destroy()
        val plain = launch()
        // Null because the tutorial's views are not inflated on later starts.
        assertNull(plain.get().findViewById<View>(R.id.tvTutorialTitle))
        assertEquals(0, plain.get().viewPagerMain.currentItem)
        plain.destroy()
        // Positions 1 to 4, together with 0 above, cover every tab; each controller is destroyed
        // before the next one is built.
        for (position in 1..4) {
            val controller = launch(MainActivity.getCallingIntent(RuntimeEnvironment.getApplication(), position))
            assertEquals(position, controller.get().viewPagerMain.currentItem)
            assertEquals(position, controller.get().selectedTab())
            controller.destroy()
        }
    }

    @Test
    fun emptyCartShowsTheTooltipAndBackGoesToTheGuideBeforeClosing() {
        launch().destroy()
        val controller = launch(MainActivity.getCallingIntent(RuntimeEnvironment.getApplication(), MainActivity.VIEW_PAGER_MAP_POSITION))
        val activity = controller.get()

        activity.findViewById<View>(R.id.containerCartToolbar).performClick()
        assertNotNull(activity.findViewById<View>(R.id.tvTooltipEmptyCart))

        // The first back press from the map tab goes to the guide tab without finishing; only the
        // second one finishes.
        activity.onBackPressed()
        idle()
        assertEquals(0, activity.viewPagerMain.currentItem)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        controller.destroy()
    }

    @Test
    fun theStartAtTheRemoteThresholdAsksForARatingAndARatingIsTheLast() {
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesManagerImpl.PREF_NAME, Context.MODE_PRIVATE)
        // remote_config.xml asks at the 5th start.
        preferences.edit().putBoolean("launched", true).putInt("numLaunches", 4).commit()
        val controller = launch()
        assertEquals(5, preferences.getInt("numLaunches", 0))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        // Picking the satisfied face closes the dialog, shows the thanks toast and stores
        // neverRate.
        dialog.findViewById<View>(R.id.imgSatisfied).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("¡Gracias por tu opinión!", ShadowToast.getTextOfLatestToast())
        assertTrue(preferences.getBoolean("neverRate", false))
        controller.destroy()
    }

    @Test
    fun theStartLoadsJodasTimeZonesFromTheAppsResources() {
        // Madrid at UTC+1 gives 3_600_000 ms, one hour; this only holds if the zone data was
        // loaded.
        assertEquals(3_600_000, DateTimeZone.forID("Europe/Madrid").getOffset(DateTime(2026, 12, 16, 12, 0, DateTimeZone.UTC)))
    }
}
