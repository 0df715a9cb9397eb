/*
 * Room entity of a city: its names and urls, its counts and rating, and its position. Text fields
 * may be null, while numbers default to zero.
 */
package com.braririo.core.modules.cities.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.braririo.core.app.data.models.CoreBaseModel

/**
 * A city of the guide, one row per url in `cities`. Activities point at their city through
 * cityUrlTranslated and language.
 */
@Entity(tableName = "cities")
class CoreCityModel : CoreBaseModel() {
    /**
     * Only url is the key, so language does not tell rows apart, and one url can't have a row per
     * language.
     */
    @PrimaryKey
    var url: String = ""
    var urlPartial: String = ""
    var urlTranslated: String = ""
    var imageSlugCity: String? = null
    var imageSlugCountry: String? = null
    var name: String? = null
    var priority: Int = 0
    var synonyms: String? = null
    var guideId: String? = null
    var transfers: Boolean = false
    var numActivities: Int = 0
    var numPeople: Int = 0
    var numReviews: Int = 0
    /**
     * Defaults to 0.0, the same value a city with no reviews has.
     */
    var rating: Double = 0.0
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    /**
     * These hold the sine and cosine of the coordinates in radians. They must change whenever
     * latitude or longitude changes. For example, latitude 30.0 gives latitudeSinRad 0.5 and
     * latitudeCosRad about 0.866.
     */
    var latitudeSinRad: Double = 0.0
    var latitudeCosRad: Double = 0.0
    var longitudeSinRad: Double = 0.0
    var longitudeCosRad: Double = 0.0
    var countryName: String? = null
    var countryUrl: String? = null
    var countryUrlTranslated: String? = null
    var zoneName: String? = null
    var zoneUrl: String? = null
    var zoneUrlTranslated: String? = null
    var language: String? = null
    var guideUrl: String? = null
}
