package com.braririo.app.commons.string_utils

import android.content.Context

import com.braririo.R
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.string_utils.CoreStringsTextsUtils

class StringsTextsUtils : CoreStringsTextsUtils() {
    override fun getActivitiesPathRelative(): String {
        // Throws ClassCastException if CoreManager.contextLambda() returns anything other than a
        // Context.
        return (CoreManager.contextLambda() as Context).getString(R.string.url_partial_activities)
    }

    override fun getTransferPathRelative(): String {
        // This resource variant already starts with a slash, so callers must not add another.
        return (CoreManager.contextLambda() as Context).getString(R.string.url_partial_transfers_with_start_slash)
    }
}
