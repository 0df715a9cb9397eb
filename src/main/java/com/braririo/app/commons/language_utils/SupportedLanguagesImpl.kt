/*
 * Fixes the app's languages to Spanish and Portuguese, with Spanish and country code ES as the
 * defaults handed to the base class.
 */
package com.braririo.app.commons.language_utils

import com.braririo.core_base.commons.language.CoreSupportedLanguagesImpl

class SupportedLanguagesImpl: CoreSupportedLanguagesImpl() {

    override fun getSupportedLanguages(): List<String> {
        return listOf("es", "pt")
    }

    override fun getDefaultCountry(): String {
        return "ES"
    }

    override fun getDefaultLanguage(): String {
        return "es"
    }
}
