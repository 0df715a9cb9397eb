/*
 * Base activity that hosts a web view inside a shared layout with a toolbar, a loading state and a
 * no-internet panel. setupLayout inflates the subclass's container into containerWebView. setup
 * then wires the toolbar, loads the initial URL and registers callbacks on the web client. Page
 * start and finish callbacks record lastUrlLoaded and toggle loading, and onShouldOverrideUrl
 * decides which URLs stay in the view. Connectivity events from both the web client and the parent
 * activity show or hide the no-internet panel.
 */
package com.braririo.core.app.presentation.activities

import android.view.View
import android.webkit.CookieManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.cart.CartManager
import com.braririo.core.app.presentation.web_views.abs.AbsWebChromeClient
import com.braririo.core.app.presentation.web_views.abs.AbsWebView
import com.braririo.core.app.presentation.web_views.abs.AbsWebViewClient
import com.braririo.kosmo.lowerCase
import com.braririo.kosmo.string
import com.google.android.material.button.MaterialButton

abstract class AbsWebViewActivity : DefaultActivity() {

    /**
     * Updated at every page start and read by onPageStarted; it stays empty until the first page
     * begins.
     */
    protected var lastUrlLoaded: String = ""

    @get:LayoutRes
    override val activityLayout: Int = R.layout.abs_activity_web_view

    @LayoutRes
    abstract fun getContainerView(): Int
    abstract fun getInitialUrl(): String
    abstract fun getTitleToolbar(): String
    abstract fun getWebView(): AbsWebView<AbsWebViewClient, AbsWebChromeClient>

    /**
     * Every step looks up views by id, so the content view must already be set when this runs.
     */
    override fun setup() {
        initToolbar()
        initWebView()
        initButtonRetry()
    }

    override fun setupLayout() {
        // Inflated with no parent, so the container root's layout attributes are dropped and it
        // takes the frame's default params when added.
        val mainView = layoutInflater.inflate(activityLayout, null)
        val webView = layoutInflater.inflate(getContainerView(), null)
        webView.let {
            val container = mainView.findViewById<FrameLayout>(R.id.containerWebView)
            container.addView(webView)
        }
        setContentView(mainView)
    }

    protected open fun initToolbar() {
        // Only the first character is capitalized; the rest of the title is kept as given.
        findViewById<TextView>(R.id.tvToolbarTitle).text = getTitleToolbar().capitalize()
        findViewById<ImageView>(R.id.iconToolbar).setOnClickListener {
            if (it is ImageView?) onBackPressed()
        }
    }

    protected open fun initWebView() {
        loadUrl()
        setOnShouldOverrideUrlLoading()
        setOnUrlPageStarted()
        setOnUrlPageFinished()
        setOnErrorInternetConnection()
    }

    private fun initButtonRetry() {
        // The retry button is optional in the layout. Reload targets this screen's web view.
        findViewById<MaterialButton>(R.id.btnRetry)?.setOnClickListener {
            if (it is MaterialButton) getWebView().reload()
        }
    }

    private fun loadUrl() {
        // This is a case-insensitive substring match. A URL containing the transfers text skips
        // cookie preparation, so existing cookies are left untouched.
        val isTransferPage = getInitialUrl().contains(string(R.string.transfers).lowerCase(), true)
        if (!isTransferPage) prepareCartCookie()
        // The cookie is prepared before this call so that the first request carries it.
        getWebView().loadUrl(getInitialUrl())
    }

    private fun setOnShouldOverrideUrlLoading() {
        // The toolbar title changes only for URLs that load here, those for which
        // onShouldOverrideUrl returns false. A cart URL takes precedence over an information-cart
        // URL.
        getWebView().getWebClient().setOnShouldOverrideUrlLoading { _, url ->
            when {
                !onShouldOverrideUrl(url) -> {
                    if (CoreManager.urlUtils.isInCart(url)) {
                        setTitleToolbar(getString(R.string.bookings_summary))
                    } else if (CoreManager.urlUtils.isInformationCartUrl(url)) {
                        setTitleToolbar(getString(R.string.introduce_your_personal_information))
                    }
                    false
                }
                else -> true
            }
        }
    }

    private fun setOnUrlPageStarted() {
        // lastUrlLoaded is assigned first, so onPageStarted overrides see the URL that is now
        // starting.
        getWebView().getWebClient().setOnUrlPageStarted { url ->
            lastUrlLoaded = url
            CoreManager.logger.d(url)
            showLoading()
            onPageStarted(url)
        }
    }

    protected open fun onPageStarted(url: String) {
        if (CoreManager.urlUtils.isHome(lastUrlLoaded)) {
            setTitleToolbar("")
        }
    }

    private fun setOnUrlPageFinished() {
        getWebView().getWebClient().setOnUrlPageFinished {
            hideLoading()
        }
    }

    private fun setOnErrorInternetConnection() {
        // Both web client signals go to the same handlers as the activity's own connectivity
        // events.
        getWebView().getWebClient().setOnSuccessInternet {
            onSuccessInternetConnection()
        }
        getWebView().getWebClient().setOnErrorInternet {
            onErrorInternetConnection()
        }
    }

    protected open fun onSuccessInternetConnection() {
        findViewById<RelativeLayout>(R.id.containerWithoutInternet)?.visibility = View.GONE
        // Also turns loading off, so the panel and the loading state clear together when the
        // connection returns.
        setLoading(false)
    }

    protected open fun onErrorInternetConnection() {
        // Only the panel is shown; the loading state is left as it was.
        findViewById<RelativeLayout>(R.id.containerWithoutInternet)?.visibility = View.VISIBLE
    }

    override fun onInternetAvailable() {
        super.onInternetAvailable()
        onSuccessInternetConnection()
    }

    override fun onInternetNotAvailable() {
        super.onInternetNotAvailable()
        onErrorInternetConnection()
    }

    private fun showLoading() {
        setLoading(true)
    }

    private fun hideLoading() {
        setLoading(false)
    }

    protected open fun onShouldOverrideUrl(url: String): Boolean {
        // Checks run in order and only the first match's action runs. Checkout error, home and PDF
        // URLs are dealt with here and return true; anything else returns false and loads here,
        // as AbsWebViewClient's contract has it.
        return when {
            CoreManager.urlUtils.isCheckoutError(url) -> {
                onCheckoutError()
                true
            }
            CoreManager.urlUtils.isHome(url) -> {
                showUnknownError()
                true
            }
            CoreManager.urlUtils.isPrintPdf(url) -> {
                CoreManager.navigator.navigateToExternalWeb(this, url)
                true
            }
            else -> false
        }
    }

    override fun onBackPressed() {
        // Back walks the web view's history first, and the activity closes only when there is
        // none.
        if (getWebView().canGoBack()) {
            getWebView().goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Called when onShouldOverrideUrl matches a checkout error URL, which is then not loaded in
     * the view.
     */
    abstract fun onCheckoutError()

    protected open fun setTitleToolbar(@StringRes titleRes: Int) {
        setTitleToolbar(getString(titleRes))
    }

    protected open fun setTitleToolbar(title: String) {
        findViewById<TextView>(R.id.tvToolbarTitle).text = title
    }

    private fun prepareCartCookie() {
        val cookieManager = CookieManager.getInstance()
        // All cookies are cleared first, so no earlier cookie survives a non-transfers load. With
        // an empty cartId, the store is left empty.
        cookieManager.removeAllCookie()
        val cartId = CartManager.getCart().cartId
        if (cartId.isNotEmpty()) {
            // Scoped to urlInicio. For example, cart id 42 yields the cookie cart=42.
            cookieManager.setCookie(CoreManager.buildConfig.urlInicio, "cart=$cartId")
        }
    }

}
