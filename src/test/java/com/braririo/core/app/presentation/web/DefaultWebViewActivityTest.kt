/*
 * Opens DefaultWebViewActivity the way the app does, through CoreManager.navigator.navigateToCart,
 * then checks what it loads and how its WebView routes links. openCart takes the intent the
 * navigator started on the application and builds the activity from it, so the extras are exactly
 * what the navigator set. Site pages stay in place and update the toolbar title. The contact page
 * opens in a new DefaultWebViewActivity, and other hosts go to an outside viewer.
 */
package com.braririo.core.app.presentation.web

import android.content.Intent
import android.webkit.CookieManager
import android.widget.TextView
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.cart.CartManager
import com.braririo.core.app.data.models.CartModel
import com.braririo.core.app.presentation.activities.DefaultWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class DefaultWebViewActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = setUpWebCore()

    private fun openCart(): DefaultWebViewActivity {
        CoreManager.navigator.navigateToCart(app)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(DefaultWebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun cartOpensTheCartPageWithTheCartCookie() {
        // The cart is stored before opening. The cookie for SITE must then carry only the cart id,
        // not the pin.
        CartManager.setCart(CartModel("c-123", "p-9", 2))
        val activity = openCart()
        assertEquals("${SITE}cart", shadowOf(activity.defaultWebView).lastLoadedUrl)
        assertEquals("cart=c-123", CookieManager.getInstance().getCookie(SITE))
        assertEquals("Resumen de tus reservas", activity.findViewById<TextView>(R.id.tvToolbarTitle).text)
    }

    @Test
    fun routesSiteLinksInPlaceContactToHelpAndTheRestOutside() {
        val activity = openCart()
        val web = activity.defaultWebView

        // The cart information step stays in the WebView, starts nothing and switches the toolbar
        // title.
        assertFalse(web.follow("${SITE}cart/information"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("Introduce tus datos personales", activity.findViewById<TextView>(R.id.tvToolbarTitle).text)

        val contact = activity.getString(R.string.url_contact)
        // The contact URL from resources starts a new DefaultWebViewActivity with that URL in
        // KEY_URL.
        assertTrue(web.follow(contact))
        val help = shadowOf(activity).nextStartedActivity
        assertEquals(DefaultWebViewActivity::class.java.name, help.component?.className)
        assertEquals(contact, help.getStringExtra(DefaultWebViewActivity.KEY_URL))

        // A link on another host goes out as a plain ACTION_VIEW carrying the link as its data.
        assertTrue(web.follow("https://maps.example/place/1"))
        val external = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, external.action)
        assertEquals("https://maps.example/place/1", external.dataString)
    }
}
