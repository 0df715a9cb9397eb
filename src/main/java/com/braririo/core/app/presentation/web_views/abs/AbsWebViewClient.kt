/*
 * Turns WebViewClient callbacks into lambdas a screen can replace after the web view is built.
 * Each starts as a no-op, and the URL-loading one returns false, so with nothing set URLs load in
 * the view and events are ignored. The failed flag ties the page callbacks together: onPageStarted
 * clears it, the legacy onReceivedError sets it and reports the error, and onPageFinished reports
 * success only while it is still clear.
 */
package com.braririo.core.app.presentation.web_views.abs

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Hands a web view's page events to the listeners its screen sets. The URL-loading listener
 * answers as WebViewClient.shouldOverrideUrlLoading does: true when the screen has dealt with the
 * URL itself (opened it elsewhere, or refused it), false to load it in this web view.
 */
open class AbsWebViewClient : WebViewClient() {

    private var onShouldOverrideUrlLoading: (WebView, String) -> Boolean = { _, _ -> false }
    private var onUrlPageStarted: (String) -> Unit = {}
    private var onUrlPageFinished: (String) -> Unit = {}
    private var onSuccessInternet: () -> Unit = {}
    private var onErrorInternet: () -> Unit = {}

    /**
     * Whether the page being loaded has failed; a page that finishes without failing reports that
     * the connection works.
     */
    private var failed = false

    fun setOnShouldOverrideUrlLoading(listener: (WebView, String) -> Boolean) {
        onShouldOverrideUrlLoading = listener
    }

    fun setOnUrlPageStarted(listener: (String) -> Unit) {
        onUrlPageStarted = listener
    }

    fun setOnUrlPageFinished(listener: (String) -> Unit) {
        onUrlPageFinished = listener
    }

    fun setOnSuccessInternet(listener: () -> Unit) {
        onSuccessInternet = listener
    }

    fun setOnErrorInternet(listener: () -> Unit) {
        onErrorInternet = listener
    }

    /**
     * Both overloads give the listener the URL as a string, so one listener covers the request
     * form and the older string form.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        onShouldOverrideUrlLoading(view, request.url.toString())

    @Deprecated("Used below API 24")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        onShouldOverrideUrlLoading(view, url)

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        // Cleared at each start so that a failure of an earlier page does not hold back the
        // success report of this one.
        failed = false
        onUrlPageStarted(url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        // onUrlPageFinished runs for failed pages too; only the success report depends on failed.
        onUrlPageFinished(url)
        if (!failed) onSuccessInternet()
    }

    /**
     * The platform calls this form for errors of the page itself (not of its images or scripts).
     */
    @Deprecated("Replaced by the WebResourceRequest form, which calls this one for the page")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        failed = true
        onErrorInternet()
    }
}
