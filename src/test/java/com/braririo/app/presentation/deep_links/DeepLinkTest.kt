/*
 * Drives a link through the whole deep-link chain under Robolectric, then checks which
 * MainActivity tab it opens or that a link on a foreign host is refused. openedTab resolves the
 * intent against the manifest's filters and builds DeepLinkActivity from it. It passes the intent
 * that activity starts on to DeepLinkManager, then starts MainActivity with DeepLinkManager's next
 * intent. Each hop is asserted before the next activity is built, so a failure points at the
 * broken step.
 */
package com.braririo.app.presentation.deep_links

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.airbnb.deeplinkdispatch.DeepLink
import com.braririo.R
import com.braririo.modules.main.presentation.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * ACTION_VIEW with CATEGORY_BROWSABLE is how a browser fires a link. An intent matches only
     * filters that list every category it carries, so a filter without BROWSABLE would not
     * resolve.
     */
    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)

    /** The link from the manifest's filter through DeepLinkActivity and DeepLinkManager; the tab MainActivity opens. */
    private fun openedTab(link: String): Int {
        assertEquals(DeepLinkActivity::class.java.name, context.packageManager.resolveActivity(view(link), 0)!!.activityInfo.name)
        // setup() runs create, start and resume, so the activity has already started its next
        // intent, and nextStartedActivity pops it.
        val toManager = shadowOf(Robolectric.buildActivity(DeepLinkActivity::class.java, view(link)).setup().get()).nextStartedActivity
        assertEquals(DeepLinkManager::class.java.name, toManager.component!!.className)
        val toMain = shadowOf(Robolectric.buildActivity(DeepLinkManager::class.java, toManager).setup().get()).nextStartedActivity
        // The DeepLink.URI extra must hold the original link string unchanged all the way to
        // MainActivity.
        assertEquals(link, toMain.getStringExtra(DeepLink.URI))
        val controller = Robolectric.buildActivity(MainActivity::class.java, toMain).setup()
        // Runs main-thread work posted up to two seconds ahead, so a delayed tab switch has
        // happened before currentItem is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val main = controller.get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.containerCartToolbar).visibility)
        // Each activity is destroyed after its tab is read, so repeated calls in one test leave no
        // live MainActivity behind.
        return main.viewPagerMain.currentItem.also { controller.destroy() }
    }

    @Test
    fun aLinkOpensTheTabItsPathNames() {
        assertEquals(MainActivity.VIEW_PAGER_ACTIVITIES_POSITION, openedTab("https://www.city-guide.example/actividades/valladolid/"))
        assertEquals(MainActivity.VIEW_PAGER_TRANSFERS_POSITION, openedTab("https://pt.city-guide.example/traslados"))
        assertEquals(MainActivity.VIEW_PAGER_GUIDE_POSITION, openedTab("https://www.city-guide.example/valladolid"))
    }

    @Test
    fun aLinkOnAnotherHostIsNotHandled() {
        val link = "https://www.other-site.example/actividades/"
        // No filter takes this host. Building DeepLinkActivity with the link anyway must start
        // nothing and finish.
        assertNull(context.packageManager.resolveActivity(view(link), 0))
        val handler = Robolectric.buildActivity(DeepLinkActivity::class.java, view(link)).setup().get()
        assertNull(shadowOf(handler).nextStartedActivity)
        assertTrue(handler.isFinishing)
    }
}
