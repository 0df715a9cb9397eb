/*
 * Shows a booking web page in a WebView and reacts to step events the page sends through a
 * JavaScript bridge. setup builds the bridge, registers it under the name "mobileApp", and only
 * then runs the base setup. Cart updates from the page are written to CartManager. Calendar and
 * ticket-type steps change the toolbar title. Any add-cart step returns its step code to the
 * caller with RESULT_OK and closes the screen.
 */
package com.braririo.core.modules.presentation

import android.content.Context
import android.content.Intent
import com.braririo.core.R
import com.braririo.core.app.commons.cart.CartManager
import com.braririo.core.app.commons.coreUrlUtils
import com.braririo.core.app.data.models.CartModel
import com.braririo.core.app.presentation.activities.AbsWebViewActivity
import com.braririo.core.app.presentation.bridges.BridgeDataModel
import com.braririo.core.app.presentation.bridges.MobileAppBridge
import com.braririo.core.app.presentation.web_views.abs.AbsWebChromeClient
import com.braririo.core.app.presentation.web_views.abs.AbsWebView
import com.braririo.core.app.presentation.web_views.abs.AbsWebViewClient
import com.braririo.core.app.presentation.web_views.default_web_view.CoreDefaultWebView
import com.braririo.kosmo.of

class CoreBookingProcessWebViewActivity : AbsWebViewActivity() {

    companion object {
        const val KEY_STEP = "KEY_STEP"
        const val KEY_URL = "KEY_URL"

        /**
         * Only KEY_URL is set here; getInitialUrl applies !! to it, so a launch without this extra
         * throws.
         */
        fun getCallingIntent(context: Context, url: String): Intent {
            val intent = Intent(context, CoreBookingProcessWebViewActivity::class.java)
            intent.putExtra(KEY_URL, url)
            return intent
        }
        /**
         * Step codes the page sends in BridgeDataModel.step; codes 3 to 5 all end the screen with
         * a result, and any other code is ignored.
         */
        object BookingProcessSteps {
            const val UNKNOWN = 0
            const val CALENDAR = 1
            const val TICKET_TYPES = 2
            const val ADD_CART_OK = 3
            const val ADD_CART_OVERRIDE = 4
            const val ADD_CART_KO = 5
        }
    }

    override fun getContainerView() = R.layout.container_booking_process_web_view
    override fun getInitialUrl(): String =
        getExtraString(KEY_URL)!!
    override fun getWebView(): AbsWebView<AbsWebViewClient, AbsWebChromeClient> =
        defaultWebView

    private val defaultWebView by lazy { of<CoreDefaultWebView>(R.id.defaultWebView, this) }
    private lateinit var bridge: MobileAppBridge

    override fun getTitleToolbar(): String =
        getString(R.string.booking_activity_select_date)

    override fun setup() {
        initToolbar()
        // bridge is lateinit, so initBridge must run before setJavascriptInterface, or reading
        // bridge throws UninitializedPropertyAccessException.
        initBridge()
        setJavascriptInterface()

        super.setup()
    }

    private fun initBridge() {
        bridge = MobileAppBridge(
                this,
                defaultWebView,
                onCartChanged = { cart -> onCartChanged(cart) },
                onEvent = { onBookActivitySteps(it) }
        )
    }

    private var newCart: CartModel?
        get() = CartManager.getCart()
        set(data) {
            CartManager.setCart(data)
        }

    /**
     * A null cart from the page clears the stored cart instead of storing null.
     */
    private fun onCartChanged(cart: CartModel?) {

        if (cart != null)
            CartManager.setCart(cart)
        else
            CartManager.removeCart()
    }

    private var beforeStep = 1
    private fun onBookActivitySteps(bridgeData: BridgeDataModel) {


        // The toolbar and finish calls are posted to the main thread, since this callback comes
        // from the bridge rather than from the activity's own UI code.
        runOnUiThread {

            val step = bridgeData.step

            when {

                // For example, step 2 sets the title to the date sent by the page, and step 1
                // restores the select-date title; step 0 matches neither branch and nothing
                // happens.
                step.isCalendarStep() || step.isTicketTypesStep() ->  {
                    beforeStep = step - 1

                    if(step.isCalendarStep())
                        setTitleToolbar(R.string.booking_activity_select_date)
                    else if(step.isTicketTypesStep())
                        setTitleToolbar(bridgeData.date)
                }

                step.isAddCart() -> onBackActivityDetailsWithAddCart(step)

            }
        }
    }

    /**
     * The caller reads KEY_STEP from the result intent to tell OK, OVERRIDE and KO apart; all
     * three still report RESULT_OK.
     */
    private fun onBackActivityDetailsWithAddCart(step: Int) {
        val intent = Intent()
        intent.putExtra(KEY_STEP, step)
        setResult(RESULT_OK, intent)

        finish()
    }

    private fun setJavascriptInterface() {
        defaultWebView.addJavascriptInterface(bridge, "mobileApp")
    }

    /**
     * Booking confirmation detail URLs always return false here; every other URL follows the base
     * class rule.
     */
    override fun onShouldOverrideUrl(url: String): Boolean {
        return when {
            coreUrlUtils.isBookingConfirmationDetails(url) -> false
            else -> super.onShouldOverrideUrl(url)
        }
    }

    override fun onCheckoutError() {
        showUnknownError()
    }

    /**
     * On the confirmation details page, back closes the screen without setting a result, skipping
     * the base back handling.
     */
    override fun onBackPressed() {
        if(coreUrlUtils.isBookingConfirmationDetails(lastUrlLoaded))
                finish()
        else super.onBackPressed()
    }


    private fun Int.isTicketTypesStep(): Boolean = this == BookingProcessSteps.TICKET_TYPES

    private fun Int.isCalendarStep(): Boolean = this == BookingProcessSteps.CALENDAR

    private fun Int.isAddCart(): Boolean = this == BookingProcessSteps.ADD_CART_OK ||
            this == BookingProcessSteps.ADD_CART_OVERRIDE ||
            this == BookingProcessSteps.ADD_CART_KO
}
