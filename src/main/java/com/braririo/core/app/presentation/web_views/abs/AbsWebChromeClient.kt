package com.braririo.core.app.presentation.web_views.abs

import android.webkit.WebChromeClient

/**
 * The chrome client of the app's web views; the platform's behaviour is all they need.
 */
open class AbsWebChromeClient : WebChromeClient()
