/*
 * Gives city names and guide URLs per language; the current* properties pass the language that
 * languageUtils reports into the abstract lookups, and the default* ones use fixed search terms or
 * the default language.
 */
package com.braririo.app.commons.string_utils

import com.braririo.app.commons.languageUtils
import com.braririo.app.commons.language_utils.SupportedLanguagesImpl

interface CityTexts {

    fun getUrlCity(language: String): String

    fun getUrlActivities(language: String): String

    fun getCityName(language: String): String

    val defaultCityNameSearch: String
        get() = Texts.Default.CITY_NAME_SEARCH

    val defaultCountryNameSearch: String
        get() = Texts.Default.COUNTRY_NAME_SEARCH

    val currentCityName: String
        get() = getCityName(languageUtils.getCurrentLanguage())

    val currentUrlCity: String
        get() = getUrlCity(languageUtils.getCurrentLanguage())

    val currentUrlActivities: String
        get() = getUrlActivities(languageUtils.getCurrentLanguage())

    /**
     * Builds a new SupportedLanguagesImpl on each read; its default language is "es".
     */
    val defaultUrlActivities: String
        get() = getUrlActivities(SupportedLanguagesImpl().getDefaultLanguage())
}
