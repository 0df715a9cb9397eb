/*
 * Groups string constants by language in companion objects of nested interfaces, so callers read
 * them as Texts.ES.GUIDE_URL and never need an instance. Each language set holds a guide URL, an
 * activities URL and the city name that CityTextsImpl appends as the path segment after the
 * activities URL. The Default set holds the search terms for city and country. Because these are
 * const val, callers inline them at compile time and only see edits after recompiling.
 */
package com.braririo.app.commons.string_utils

interface Texts {

    interface ES {

        companion object {
            const val GUIDE_URL = "https://www.guide-site.example"
            const val ACTIVITIES_URL = "https://www.guide-site.example/actividades"
            const val CITY_NAME = "valladolid"
        }
    }

    interface PT {

        companion object {
            const val GUIDE_URL = "https://pt.guide-site.example"
            const val ACTIVITIES_URL = "https://pt.guide-site.example/atividades"
            const val CITY_NAME = "valladolid"
        }
    }

    interface FR {

        companion object {
            const val GUIDE_URL = "https://www.guide-site.example"
            const val ACTIVITIES_URL = "https://www.guide-site.example/actividades"
            const val CITY_NAME = "valladolid"
        }
    }

    interface EN {
        companion object {
            const val GUIDE_URL = "https://www.guide-site.example"
            const val ACTIVITIES_URL = "https://www.guide-site.example/actividades"
            const val CITY_NAME = "valladolid"
        }
    }

    interface IT {
        companion object {
            const val GUIDE_URL = "https://www.guide-site.example"
            const val ACTIVITIES_URL = "https://www.guide-site.example/actividades"
            const val CITY_NAME = "valladolid"
        }
    }

    interface Default {
        companion object {
            const val CITY_NAME_SEARCH = "valladolid"
            const val COUNTRY_NAME_SEARCH = "espana"
        }
    }
}
