/*
 * Supplies language and country defaults for subclasses to override. The supported list derives
 * from the default language.
 */
package com.braririo.core_base.commons.language

/**
 * The languages an app offers; by default only English.
 */
open class CoreSupportedLanguagesImpl {

    open fun getSupportedLanguages(): List<String> = listOf(getDefaultLanguage())

    open fun getDefaultCountry(): String = "GB"

    open fun getDefaultLanguage(): String = "en"
}
