/*
 * Shows a web page in a web view and keeps that page's currency query parameter in step with the
 * user's chosen currency. setupLayout sets up a JavaScript bridge named "mobileApp" that stores
 * each non-null cart it reports in CartManager. It also installs a URL-loading hook that opens
 * pages other than the current and initial ones in a separate booking screen. When that screen
 * returns RESULT_OK with the booking request code, an add-to-cart dialog appears. onResume,
 * onBecomesVisible and refreshCurrency all reload the page with the current currency.
 */
package com.braririo.core.modules.transfers.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.widget.NestedScrollView

import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.coreNavigator
import com.braririo.core.app.commons.coreSharedPreferences
import com.braririo.core.app.commons.cart.CartManager
import com.braririo.core.app.data.models.CartModel
import com.braririo.core.app.presentation.CoreNavigator
import com.braririo.core.app.presentation.bridges.MobileAppBridge
import com.braririo.core.app.presentation.dialogs.AddToCartSuccessDialogFragment
import com.braririo.core.app.presentation.fragments.CoreAbsWebViewFragment
import com.braririo.core.app.presentation.web_views.abs.AbsWebChromeClient
import com.braririo.core.app.presentation.web_views.abs.AbsWebView
import com.braririo.core.app.presentation.web_views.abs.AbsWebViewClient
import com.braririo.core.app.presentation.web_views.default_web_view.CoreDefaultWebView
import com.braririo.kosmo.of
import com.braririo.kosmo.string
import com.braririo.kosmo.upperCase

/**
 * Fragment that shows the transfers web in the default web view.
 */
open class CoreTransfersFragment : CoreAbsWebViewFragment(), RefreshCurrency {

    companion object {
        const val KEY_URL = "KEY_CITY_URL"
        const val KEY_TITLE = "KEY_TITLE"
        const val KEY_HIDE_TOOLBAR = "KEY_HIDE_TOOLBAR"
        const val KEY_MENU_ID = "KEY_MENU_ID"
        const val KEY_URL_TO_SHARE = "KEY_URL_TO_SHARE"
        const val KEY_NAVIGATE_TO_CART = "KEY_NAVIGATE_TO_CART"
        const val INVALID_MENU_ID = -1


        /**
         * Builds the fragment with the given URL, an empty title and share URL, a hidden toolbar
         * and INVALID_MENU_ID. initialUrl reads KEY_URL with !!, so an instance created without
         * these arguments throws on first use.
         */
        fun newInstance(url: String): CoreTransfersFragment {
            val fragment =
                CoreTransfersFragment()
            val bundle = Bundle()
            bundle.putString(KEY_URL, url)
            bundle.putString(KEY_TITLE, "")
            bundle.putBoolean(KEY_HIDE_TOOLBAR, true)
            bundle.putInt(KEY_MENU_ID, INVALID_MENU_ID)
            bundle.putString(KEY_URL_TO_SHARE, "")
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Assigned in initBridge, which must run before setJavascriptInterface reads it, or accessing
     * it throws.
     */
    private lateinit var bridge: MobileAppBridge

    var addToCartSuccessDialog: AddToCartSuccessDialogFragment? = null

    /**
     * Read only when showDialogAddCartOk creates a dialog, so reassigning them later does not
     * change a dialog that already exists.
     */
    open var moreCallback: () -> Unit = {}
    open var finishCallback: () -> Unit = {}

    override fun setupLayout(view: View, layoutInflater: LayoutInflater, permissionsReady: Boolean) {
        super.setupLayout(view, layoutInflater, permissionsReady)
        showLoading()
        // Order matters: the bridge must exist before it is registered, and the spinner is shown
        // before any page loads.
        initBridge()
        setJavascriptInterface()

        addOverrideUrl()

    }

    protected open fun addOverrideUrl() {

        // Both URLs in each comparison go through removeQuery and then removeEndSlash, so they are
        // compared in the same form. The lambda yields the result of the checkout-empty check, so
        // it is true only for those URLs.
        getWebView().webClient.setOnShouldOverrideUrlLoading { _, url ->
            if (
                CoreManager.urlUtils.removeEndSlash(CoreManager.urlUtils.removeQuery(url)) !=
                CoreManager.urlUtils.removeEndSlash(CoreManager.urlUtils.removeQuery(lastUrlLoaded)) &&
                CoreManager.urlUtils.removeEndSlash(CoreManager.urlUtils.removeQuery(initialUrl)) !=
                CoreManager.urlUtils.removeEndSlash(CoreManager.urlUtils.removeQuery(url)) &&
                !url.contains(R.string.url_relative_checkout_empty.string())
            ) {
                // The link leads away from both the last loaded page and the initial page, so it
                // opens in the separate booking screen. This view then goes back to its initial
                // page.
                coreNavigator.navigateBookTransferWeb(
                    this,
                    R.string.transfers.string(),
                    url
                )
                defaultWebView.loadUrl(initialUrl)
            }

            // A checkout-empty URL is never sent to the booking screen. Instead, the view reloads
            // its initial page.
            url.contains(R.string.url_relative_checkout_empty.string()).also {
                if (it) {
                    defaultWebView.loadUrl(initialUrl)
                }
            }
        }
    }

    override val initialUrl: String
        get() = getArgumentString(KEY_URL)!!

    override fun getContainerView(): Int {
        return R.layout.fragment_web_view
    }

    override fun getWebView(): AbsWebView<AbsWebViewClient, AbsWebChromeClient> {
        return defaultWebView
    }

    override fun onCheckoutError() {
        nestedScroll.visibility = View.VISIBLE
    }

    /**
     * Both views are looked up once from the fragment's view on first access, so they need
     * onCreateView to have run first.
     */
    private val defaultWebView: CoreDefaultWebView by lazy {
        R.id.defaultWebView.of(view!!)
    }

    private val nestedScroll: NestedScrollView by lazy {
        R.id.nestedScroll.of(view!!)
    }


    private fun setJavascriptInterface() {
        defaultWebView.addJavascriptInterface(bridge, "mobileApp")
    }

    private fun initBridge() {
        bridge = MobileAppBridge(
            this.activity,
            defaultWebView,
            { onCartChanged(it) }
        )
    }

    /**
     * A null cart is ignored, so the cart already stored in CartManager stays as it is.
     */
    private fun onCartChanged(cart: CartModel?) {
        if (cart != null) {
            CartManager.setCart(cart)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The dialog is shown only when the booking screen opened by the URL hook reports success.
        if (resultCode == Activity.RESULT_OK && requestCode == CoreNavigator.BOOK_TRANSFER_WEB_REQUEST_CODE) {
            showDialogAddCartOk()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshUrlWithCurrentCurrency()
    }

    override fun onBecomesVisible() {
        super.onBecomesVisible()
        refreshUrlWithCurrentCurrency()
    }

    private fun refreshUrlWithCurrentCurrency() {
        // Before the first page, or from a vehicle page, the tab returns to its initial page.
        var url = if (lastUrlLoaded.isEmpty() || lastUrlLoaded.contains("vehicle")) {
            // For example, a last URL ".../vehicle/3" falls back to initialUrl.
            initialUrl
        } else {
            lastUrlLoaded
        }

        // The currency is added when absent, after dropping the trailing slash: "/transfers/"
        // becomes "/transfers?currency=EUR", and "/t?a=1" becomes "/t?a=1&currency=EUR". When
        // present, its value is replaced by the user's currency.
        if (!url.contains("currency=")) {
            url = CoreManager.urlUtils.removeEndSlash(url)

            if (url.contains("?")) {
                url += "&currency=${coreSharedPreferences.getCurrencyCodeSelectedByUser().upperCase()}"
            } else {
                url += "?currency=${coreSharedPreferences.getCurrencyCodeSelectedByUser().upperCase()}"
            }
        } else {
            // Replaces each currency value up to the next & or #. For example, "?currency=usd&a=1"
            // becomes "?currency=EUR&a=1".
            url = url.replace(Regex("currency=[^&#]*"), "currency=${coreSharedPreferences.getCurrencyCodeSelectedByUser().upperCase()}")
        }

        // Reloads only when the URL actually changes and the device is online. If the page already
        // shows the user's currency, a resume does nothing.
        if (lastUrlLoaded != url && CoreManager.networkUtils.isInternetAvailable()) {
            defaultWebView.loadUrl(url)
        }
    }

    private fun navigateToCart() {
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra(KEY_NAVIGATE_TO_CART, true))
        activity?.finish()
    }

    private fun showDialogAddCartOk() {
        // A second dialog is not stacked over one that is still showing. A dismissed dialog is
        // replaced by a new one with the current callbacks.
        if (addToCartSuccessDialog == null || !addToCartSuccessDialog!!.isShowing()) {
            addToCartSuccessDialog = AddToCartSuccessDialogFragment(
                context!!,
                moreCallback,
                finishCallback
            )

            addToCartSuccessDialog?.show()
        }
    }

    /**
     * Refresh the webview when updating the currency.
     */
    override fun refreshCurrency() {
        // Runs the same refresh as onResume, so the page reloads only if the currency in its URL
        // differs.
        refreshUrlWithCurrentCurrency()
    }
}
