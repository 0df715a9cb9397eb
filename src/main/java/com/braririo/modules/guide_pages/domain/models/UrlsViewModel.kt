/*
 * Turns a slug into an address and navigates there through the fragment the view model holds.
 */
package com.braririo.modules.guide_pages.domain.models

import com.braririo.app.commons.navigator
import com.braririo.app.commons.urlUtils
import com.braririo.app.domain.view_models.BaseKtViewModel
import com.braririo.core.app.presentation.fragments.CoreBaseFragment

/**
 * Opens a guide page's address in the app's web screen, from the fragment it serves.
 */
class UrlsViewModel : BaseKtViewModel() {

    /**
     * False until set, so a slug is resolved through getUrlAbsoluteBaseOrCdn.
     */
    private var isFromWhatToSee = false

    /**
     * The What-to-see lists hand over a page's slug, which is already its full address; other
     * callers may hand over an address relative to the site.
     */
    fun setFromWhatToSee(fromWhatToSee: Boolean) {
        isFromWhatToSee = fromWhatToSee
    }

    /**
     * Nothing opens when there is no fragment or when it is not a CoreBaseFragment.
     */
    fun prepareUrl(slug: String) {
        val url = if (isFromWhatToSee) slug else urlUtils.getUrlAbsoluteBaseOrCdn(slug)
        (fragment?.invoke() as? CoreBaseFragment)?.let { navigator.navigateToDefaultWeb(it, url) }
    }
}
