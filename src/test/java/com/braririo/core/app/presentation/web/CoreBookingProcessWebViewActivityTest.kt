/*
 * Opens CoreBookingProcessWebViewActivity on a calendar page and checks both its WebView routing
 * and the JavaScript bridge the page calls. setUp runs setUpWebCore before building the activity.
 * It then takes the CoreDefaultWebView and the object registered under the name mobileApp, so
 * tests can call the bridge the way the page would. follow returns false when a link stays in the
 * WebView and true when it is handed elsewhere.
 */
package com.braririo.core.app.presentation.web

import android.app.Activity
import android.widget.TextView
import com.braririo.core.R
import com.braririo.core.app.commons.cart.CartManager
import com.braririo.core.app.data.models.CartModel
import com.braririo.core.app.presentation.bridges.MobileAppBridge
import com.braririo.core.app.presentation.web_views.default_web_view.CoreDefaultWebView
import com.braririo.core.modules.presentation.CoreBookingProcessWebViewActivity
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = WebTestApplication::class)
class CoreBookingProcessWebViewActivityTest {

    private val calendar = "${SITE}es/valladolid/visita-guiada/calendario?currency=EUR"
    private lateinit var activity: CoreBookingProcessWebViewActivity
    private lateinit var web: CoreDefaultWebView
    private lateinit var bridge: MobileAppBridge

    @Before
    fun setUp() {
        setUpWebCore()
        // getCallingIntent carries the calendar URL, and the activity must load it unchanged.
        val intent = CoreBookingProcessWebViewActivity.getCallingIntent(RuntimeEnvironment.getApplication(), calendar)
        activity = Robolectric.buildActivity(CoreBookingProcessWebViewActivity::class.java, intent).setup().get()
        web = activity.findViewById(R.id.defaultWebView)
        // Fails with a ClassCastException if the object registered as mobileApp is not a
        // MobileAppBridge.
        bridge = shadowOf(web).getJavascriptInterface("mobileApp") as MobileAppBridge
    }

    @Test
    fun loadsTheCalendarAndKeepsItsOwnPagesInPlace() {
        assertEquals(calendar, shadowOf(web).lastLoadedUrl)
        assertFalse(web.follow("${SITE}es/valladolid/visita-guiada/entradas"))
        assertFalse(web.follow("${SITE}booking/confirmation/12"))
        // The PDF leaves the WebView as a started activity whose data is that URL.
        assertTrue(web.follow("${SITE}print/voucher.pdf"))
        assertEquals("${SITE}print/voucher.pdf", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun bridgeStoresTheCartTitlesTheStepAndFinishesOnAddToCart() {
        // The cart JSON replaces what CartManager holds. The literal "null" resets it to an empty
        // CartModel.
        bridge.onCartChanged("""{"cartId":"c-7","cartPin":"p-7","totalItems":1}""")
        assertEquals(CartModel("c-7", "p-7", 1), CartManager.getCart())
        bridge.onCartChanged("null")
        assertEquals(CartModel(), CartManager.getCart())

        // At step 2 the date becomes the toolbar title and the activity stays open.
        bridge.onEvent("""{"step":2,"date":"12/05/2025"}""")
        assertEquals("12/05/2025", activity.findViewById<TextView>(R.id.tvToolbarTitle).text)
        assertFalse(activity.isFinishing)

        // Step 3 finishes the activity with RESULT_OK and the step number in the KEY_STEP extra.
        bridge.onEvent("""{"step":3}""")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(3, shadowOf(activity).resultIntent.getIntExtra(CoreBookingProcessWebViewActivity.KEY_STEP, 0))
    }
}
