/*
 * Maps a language code to Texts constants, matching case-insensitively; only "pt" picks the
 * Portuguese set, and any other code, even an empty one, falls back to Spanish.
 */
package com.braririo.app.commons.string_utils

class CityTextsImpl: CityTexts {

    override fun getUrlCity(language: String): String {

        return when(language.lowercase()) {
            "pt" -> Texts.PT.GUIDE_URL
            else -> Texts.ES.GUIDE_URL
        }
    }

    override fun getUrlActivities(language: String): String {

        return when(language.lowercase()) {
            "pt" -> "${Texts.PT.ACTIVITIES_URL}/${Texts.PT.CITY_NAME}"
            else -> "${Texts.ES.ACTIVITIES_URL}/${Texts.ES.CITY_NAME}"
        }
    }

    override fun getCityName(language: String): String {

        return when(language.lowercase()) {
            "pt" -> Texts.PT.CITY_NAME
            else -> Texts.ES.CITY_NAME
        }
    }
}
