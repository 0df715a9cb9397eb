/*
 * Hooks the web view's client before loading initialUrl, so even the first page start updates
 * lastUrlLoaded, shows the progress view and is checked against the checkout error page. A
 * finished page or a lost connection hides the progress view again.
 */
package com.braririo.core.app.presentation.fragments

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.presentation.web_views.abs.AbsWebChromeClient
import com.braririo.core.app.presentation.web_views.abs.AbsWebView
import com.braririo.core.app.presentation.web_views.abs.AbsWebViewClient

/**
 * A page of the site shown in a fragment: the fragment twin of AbsWebViewActivity. It shows the
 * layout getContainerView(), loads initialUrl, keeps the last page started in lastUrlLoaded,
 * shows the layout's progressWebView (if any) while a page loads, and calls onCheckoutError when
 * the site lands on its checkout error page.
 */
abstract class CoreAbsWebViewFragment : CoreBaseFragment() {

    /**
     * Stays empty until the first page-start callback fires.
     */
    protected var lastUrlLoaded: String = ""

    abstract val initialUrl: String

    @LayoutRes
    abstract fun getContainerView(): Int
    abstract fun getWebView(): AbsWebView<AbsWebViewClient, AbsWebChromeClient>
    abstract fun onCheckoutError()

    override fun onCreateFragment() {
        withViews(getContainerView())
    }

    /**
     * Runs whether or not the permissions were granted; permissionsReady is not consulted here.
     */
    override fun setupLayout(view: View, layoutInflater: LayoutInflater, permissionsReady: Boolean) {
        val client = getWebView().webClient
        client.setOnUrlPageStarted { url ->
            lastUrlLoaded = url
            showLoading()
            // Checked on every page start, so each visit to the error page calls onCheckoutError
            // again.
            if (CoreManager.urlUtils.isCheckoutError(url)) onCheckoutError()
        }
        client.setOnUrlPageFinished { hideLoading() }
        client.setOnErrorInternet { hideLoading() }
        getWebView().loadUrl(initialUrl)
    }

    open fun showLoading() {
        // The null check on view makes a late callback, arriving after the view is destroyed, do
        // nothing.
        view?.findViewById<View>(R.id.progressWebView)?.visibility = View.VISIBLE
    }

    open fun hideLoading() {
        view?.findViewById<View>(R.id.progressWebView)?.visibility = View.GONE
    }

    /**
     * Null when the fragment has no arguments or the key is missing.
     */
    fun getArgumentString(key: String): String? = arguments?.getString(key)
}
