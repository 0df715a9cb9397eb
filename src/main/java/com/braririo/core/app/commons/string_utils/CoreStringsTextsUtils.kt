/*
 * Default section paths; the transfers path starts with a slash and the activities path does not.
 */
package com.braririo.core.app.commons.string_utils

import com.braririo.core.app.commons.text.StringsTexts

open class CoreStringsTextsUtils : StringsTexts {
    override fun getActivitiesPathRelative(): String = "activities"
    override fun getTransferPathRelative(): String = "/transfers"
}
