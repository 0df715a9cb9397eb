/*
 * Language contract: the language codes the app offers, and the language and locale it shows;
 * CoreUrlUtilsImpl matches link paths against the supported codes.
 */
package com.braririo.core.app.commons.language;

import java.util.List;
import java.util.Locale;

/**
 * The languages the app offers and the one it shows. Java, so that Kotlin callers may use either
 * the getter or the property form.
 */
public interface CoreLanguageUtils {

    List<String> getSupportedLanguages();

    /**
     * The device language when the app offers it, else the app's default language.
     */
    String getCurrentLanguage();

    Locale getCurrentLocale();
}
