/*
 * Every link tap is caught by the client set in init and handed to the callback, so the WebView
 * itself never navigates.
 */
package com.braririo.core.modules.braririo_activity_details.presentation.web_view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.braririo.core.CoreManager

/**
 * Shows one HTML part of an activity's page, loaded against the CDN. Its links are not followed
 * here: each goes to the link callback, relative to the CDN when it points there (as a relative
 * link in the HTML does), otherwise whole.
 */
class BraririoActivityDetailsHtmlWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    /**
     * Until a callback is set, taps are dropped.
     */
    private var onLink: (String) -> Unit = {}

    init {
        // The request overload serves API 24 and up, the string one serves older versions; both go
        // through openLink.
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                openLink(request.url.toString())

            @Deprecated("Used below API 24")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = openLink(url)
        }
    }

    fun setLinkWebViewCallback(callback: (String) -> Unit) {
        onLink = callback
    }

    private fun openLink(url: String): Boolean {
        // Only a leading CDN address is cut: with CDN address C, C + "/en/x" becomes "/en/x".
        onLink(url.removePrefix(CoreManager.buildConfig.getUrlCdn()))
        // true keeps the WebView from loading the URL.
        return true
    }
}
