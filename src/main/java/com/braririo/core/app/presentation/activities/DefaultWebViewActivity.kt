/*
 * Concrete web view screen that getCallingIntent starts with a URL and a toolbar title passed as
 * extras. It uses the default web view from its container layout and colors the toolbar. It
 * replaces the base URL routing: base-site and FAQ URLs load in place, the contact URL opens the
 * help screen, and the resource center and every other URL open externally.
 */
package com.braririo.core.app.presentation.activities

import android.content.Context
import android.content.Intent
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.braririo.core.R
import com.braririo.core.app.commons.coreLanguageUtils
import com.braririo.core.app.commons.coreNavigator
import com.braririo.core.app.commons.coreUrlUtils
import com.braririo.core.app.presentation.web_views.abs.AbsWebChromeClient
import com.braririo.core.app.presentation.web_views.abs.AbsWebView
import com.braririo.core.app.presentation.web_views.abs.AbsWebViewClient
import com.braririo.core.app.presentation.web_views.default_web_view.CoreDefaultWebView
import com.braririo.kosmo.of
import com.braririo.kosmo.removeLastBar
import com.braririo.kosmo.string

open class DefaultWebViewActivity : AbsWebViewActivity() {

    @LayoutRes
    override fun getContainerView(): Int = R.layout.container_default_web_view

    /**
     * Looked up lazily, so the views are found on first use, after the layout has been set.
     */
    private val toolbar by lazy { of<Toolbar>(R.id.toolbar, this) }
    val defaultWebView by lazy { of<CoreDefaultWebView>(R.id.defaultWebView, this) }

    override fun onPageStarted(url: String) {
        super.onPageStarted(url)
        setLoading(true)
    }

    override fun initToolbar() {
        super.initToolbar()
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBraririo))
    }

    /**
     * A missing extra gives an empty title or URL instead of null.
     */
    override fun getTitleToolbar() = getExtraString(KEY_TITLE_TOOLBAR).orEmpty()

    override fun getInitialUrl() = getExtraString(KEY_URL).orEmpty()

    override fun getWebView(): AbsWebView<AbsWebViewClient, AbsWebChromeClient> = defaultWebView

    /**
     * This replaces the base checks entirely, so checkout error, home and PDF handling do not
     * apply here. Order matters: the resource-center URL is compared after removeLastBar and
     * before the base-URL prefix rule, so it opens externally even if it shares that prefix.
     */
    override fun onShouldOverrideUrl(url: String): Boolean {
        val isResourceCenter = url.removeLastBar() == "https://www.travel-portal.example/${coreLanguageUtils.getCurrentLanguage()}"
        return when {
            isResourceCenter -> {
                coreNavigator.navigateToExternalWeb(this, url)
                true
            }
            url.startsWith(coreUrlUtils.getBaseUrl()) ||
                    url.startsWith(string(R.string.url_faq_partial)) -> false
            // Exact match only. A contact URL with any extra query or suffix falls through to the
            // external branch.
            url == string(R.string.url_contact) -> {
                coreNavigator.navigateHelpWeb(this)
                true
            }
            else -> {
                coreNavigator.navigateToExternalWeb(this, url)
                true
            }
        }
    }

    override fun onCheckoutError() {
        // Do nothing
    }

    companion object {
        const val KEY_URL = "KEY_URL"
        const val KEY_TITLE_TOOLBAR = "KEY_TITLE_TOOLBAR"

        /**
         * The title defaults to empty, which getTitleToolbar then shows as a blank toolbar.
         */
        fun getCallingIntent(context: Context, url: String, titleToolbar: String = ""): Intent {
            val intent = Intent(context, DefaultWebViewActivity::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_TITLE_TOOLBAR, titleToolbar)
            return intent
        }
    }


}
