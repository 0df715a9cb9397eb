/*
 * Hosts TransfersFragment in a bare FragmentActivity and checks its currency handling and its
 * booking hand-off. setUp stores eur as the user's currency before commitNow attaches the
 * fragment, so the first load already carries it upper-cased in the query. refreshCurrency
 * rewrites only the currency parameter of the page last started and keeps the others. A vehicle
 * page goes to CoreBookingProcessWebViewActivity for a result, and RESULT_OK shows the add-to-cart
 * dialog.
 */
package com.braririo.core.app.presentation.web

import android.app.Activity
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.presentation.activities.DefaultWebViewActivity
import com.braririo.core.app.presentation.web_views.default_web_view.CoreDefaultWebView
import com.braririo.core.modules.presentation.CoreBookingProcessWebViewActivity
import com.braririo.modules.transfers.presentation.TransfersFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = WebTestApplication::class)
class TransfersFragmentTest {

    private lateinit var activity: FragmentActivity
    private lateinit var fragment: TransfersFragment
    private lateinit var web: CoreDefaultWebView

    @Before
    fun setUp() {
        setUpWebCore()
        CoreManager.sharedPreferences.setCurrencyCodeSelectedByUser("eur")
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = TransfersFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        web = fragment.requireView().findViewById(R.id.defaultWebView)
    }

    @Test
    fun currencyFollowsTheUsersCurrency() {
        assertEquals("${SITE}traslados?currency=EUR", shadowOf(web).lastLoadedUrl)

        // Called directly to record the page as started, as the WebView would. The zone=2
        // parameter must survive the currency swap.
        web.webClient.onPageStarted(web, "${SITE}traslados?currency=EUR&zone=2", null)
        CoreManager.sharedPreferences.setCurrencyCodeSelectedByUser("usd")
        fragment.refreshCurrency()
        assertEquals("${SITE}traslados?currency=USD&zone=2", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun bookingIsHandedOffAndItsReturnOffersTheCart() {
        val booking = "${SITE}traslados/vehicle/7"
        // The transfers listing stays in place, while the checkout link is handed away.
        assertFalse(web.follow("${SITE}traslados?currency=EUR"))
        assertTrue(web.follow("${SITE}checkout/empty"))

        // The vehicle page is started for a result with its URL in KEY_URL, and the WebView goes
        // back to the transfers root without a query.
        web.follow(booking)
        val handOff = shadowOf(activity).nextStartedActivityForResult
        assertEquals(booking, handOff.intent.getStringExtra(CoreBookingProcessWebViewActivity.KEY_URL))
        assertEquals("${SITE}traslados", shadowOf(web).lastLoadedUrl)

        // RESULT_OK reaches the fragment and shows addToCartSuccessDialog. Its go-to-cart button
        // hides it and opens the cart page in DefaultWebViewActivity.
        shadowOf(activity).receiveResult(handOff.intent, Activity.RESULT_OK, null)
        val dialog = fragment.addToCartSuccessDialog!!
        assertTrue(dialog.isShowing())
        dialog.view.findViewById<Button>(R.id.btnGoToCart).performClick()
        assertFalse(dialog.isShowing())
        val cart = shadowOf(activity).nextStartedActivity
        assertEquals(DefaultWebViewActivity::class.java.name, cart.component?.className)
        assertEquals("${SITE}cart", cart.getStringExtra(DefaultWebViewActivity.KEY_URL))
    }
}
