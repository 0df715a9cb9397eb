/*
 * Prepares what the web screens read from CoreManager in a Robolectric test: a Spanish
 * CoreApplication subclass, one site address, a function that fills CoreManager's shared service
 * fields, and an extension that asks a web view's client about a link. setUpWebCore sets the plain
 * fields first and calls gsonSetup and initNetworkUtils last. Because the fields live on
 * CoreManager, every later call in the same process sees them.
 */
package com.braririo.core.app.presentation.web

import android.webkit.WebView
import com.braririo.app.commons.language_utils.LanguageUtilsImpl
import com.braririo.app.commons.preferences.SharedPreferencesManagerImpl
import com.braririo.app.commons.string_utils.StringsTextsUtils
import com.braririo.app.commons.url_utils.UrlUtilsImpl
import com.braririo.core.CoreManager
import com.braririo.core.app.CoreApplication
import com.braririo.core.app.commons.logger.LoggerImpl
import com.braririo.core.app.commons.url.BuildConfigHandler
import com.braririo.core.app.presentation.CoreNavigator
import com.braririo.core.app.presentation.web_views.abs.AbsWebView
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** The app's base application in Spanish, so that the app's activities find CoreApplication. */
class WebTestApplication : CoreApplication(Locale("es", "ES"))

/**
 * The same address is passed as both of BuildConfigHandler's first two arguments below.
 */
const val SITE = "https://www.city-guide.example/"

/** CoreManager's services that the web screens use, as CityGuidesApplication sets them. */
fun setUpWebCore() {
    // The context lambda always returns this one Robolectric application, so every CoreManager
    // caller gets the same context.
    val context = RuntimeEnvironment.getApplication()
    CoreManager.contextLambda = { context }
    CoreManager.logger = LoggerImpl()
    CoreManager.sharedPreferences = SharedPreferencesManagerImpl()
    CoreManager.languageUtils = LanguageUtilsImpl()
    CoreManager.stringTextUtils = StringsTextsUtils()
    CoreManager.urlUtils = UrlUtilsImpl()
    CoreManager.navigator = CoreNavigator()
    // The last two arguments are the same CDN host, once over http and once over https.
    CoreManager.buildConfig = BuildConfigHandler(SITE, SITE, "http://cdn.city-guide.example/", "https://cdn.city-guide.example/")
    CoreManager.gsonSetup()
    CoreManager.initNetworkUtils()
}

/** What the web view does with a link the page follows: true when the app deals with it. */
@Suppress("DEPRECATION")
fun AbsWebView<*, *>.follow(url: String): Boolean = webClient.shouldOverrideUrlLoading(this as WebView, url)
