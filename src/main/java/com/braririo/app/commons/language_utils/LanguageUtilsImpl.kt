/*
 * Picks the app's language from the JVM default locale, falling back to SupportedLanguagesImpl's
 * default language. CoreApplication's updateBaseContextLocale replaces that default locale with
 * the application's locale.
 */
package com.braririo.app.commons.language_utils

import com.braririo.core.app.commons.language.CoreLanguageUtils
import java.util.Locale

/**
 * The app speaks the languages of SupportedLanguagesImpl; any other device language gives the
 * default one. It reads only the device locale, so it works before the app has started.
 */
class LanguageUtilsImpl : CoreLanguageUtils {

    private val supported = SupportedLanguagesImpl()

    override fun getSupportedLanguages(): List<String> = supported.getSupportedLanguages()

    override fun getCurrentLanguage(): String {
        val language = Locale.getDefault().language
        // A language missing from the supported list, say "xx", yields the default language
        // instead.
        return if (language in supported.getSupportedLanguages()) language else supported.getDefaultLanguage()
    }

    /**
     * The country is always the default one, whatever country the device has.
     */
    override fun getCurrentLocale(): Locale = Locale(getCurrentLanguage(), supported.getDefaultCountry())
}
