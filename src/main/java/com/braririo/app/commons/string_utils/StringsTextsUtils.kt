/*
 * Supplies the app-specific relative URL paths for activities and transfers to the shared core
 * string utilities. It reads them from string resources through the context that
 * CoreManager.contextLambda() returns.
 */
package com.braririo.app.commons.string_utils

import com.braririo.R
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.string_utils.CoreStringsTextsUtils

class StringsTextsUtils : CoreStringsTextsUtils() {
    override fun getActivitiesPathRelative(): String {
        return CoreManager.contextLambda().getString(R.string.url_partial_activities)
    }

    override fun getTransferPathRelative(): String {
        return CoreManager.contextLambda().getString(R.string.url_partial_transfers_with_start_slash)
    }
}
