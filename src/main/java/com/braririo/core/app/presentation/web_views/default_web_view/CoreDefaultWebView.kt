/*
 * Gives the web screens a concrete web view with the plain base clients, so screens change its
 * behaviour only through the page client's setters. @JvmOverloads adds the one-argument and
 * two-argument constructors that code and layout inflation call.
 */
package com.braririo.core.app.presentation.web_views.default_web_view

import android.content.Context
import android.util.AttributeSet
import com.braririo.core.app.presentation.web_views.abs.AbsWebChromeClient
import com.braririo.core.app.presentation.web_views.abs.AbsWebView
import com.braririo.core.app.presentation.web_views.abs.AbsWebViewClient

/**
 * The web view of the app's web screens, with the plain clients.
 */
class CoreDefaultWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AbsWebView<AbsWebViewClient, AbsWebChromeClient>(context, attrs) {

    override fun createWebClient() = AbsWebViewClient()

    override fun createChromeClient() = AbsWebChromeClient()
}
