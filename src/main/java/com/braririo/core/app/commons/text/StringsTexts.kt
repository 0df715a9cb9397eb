/*
 * Implementations such as CoreStringsTextsUtils bound the type parameter of CoreUrlUtilsImpl.
 */
package com.braririo.core.app.commons.text

/**
 * The relative paths of the site's sections, which each app names in its own language.
 */
interface StringsTexts {
    fun getActivitiesPathRelative(): String
    fun getTransferPathRelative(): String
}
