/*
 * One class serves as the Gson model and the Room entity: only @Expose fields are read from JSON,
 * @Ignore fields are never stored, and the two prices are flattened into prefixed columns. hasHtml
 * tells whether any detail HTML has been stored.
 */
package com.braririo.core.modules.braririo_activities.data.models

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.braririo.core.app.data.models.CoreBaseModel
import com.braririo.core.modules.categories.data.CoreCategoryModel
import com.braririo.core.modules.prices.CorePriceModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * An activity of the city as the backend sends it and as the `activities` table keeps it (one row
 * per urlAbsolute). urlAbsolute, language, currency, the sines and cosines of the coordinates and
 * the HTML parts are set by the download, not sent with the activity.
 */
@Entity(tableName = "activities")
class CoreBraririoActivityModel : CoreBaseModel() {

    /**
     * The backend's id, not the key; CoreBraririoActivityDetailsDao groups its join by it.
     */
    @Expose
    @SerializedName("id")
    var id: Int = 0

    @PrimaryKey
    var urlAbsolute: String = ""

    /**
     * Looked up with LIKE, together with language, by the details DAO.
     */
    @Expose
    @SerializedName("urlRelative")
    var urlRelative: String = ""

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("searchKeywords")
    var searchKeywords: String? = null

    @Expose
    @SerializedName("urlTranslated")
    var urlTranslated: String? = null

    /**
     * Join key against cities.urlTranslated in both activity DAOs.
     */
    @Expose
    @SerializedName("cityUrlTranslated")
    var cityUrlTranslated: String = ""

    @Expose
    @SerializedName("countryUrlTranslated")
    var countryUrlTranslated: String = ""

    @Expose
    @SerializedName("imageSlugCity")
    var imageSlugCity: String? = null

    @Expose
    @SerializedName("imageSlugCountry")
    var imageSlugCountry: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("popularity")
    var popularity: Int = 0

    @Expose
    @SerializedName("longitude")
    var longitude: Double? = null

    @Expose
    @SerializedName("latitude")
    var latitude: Double? = null

    @Expose
    @SerializedName("numReviews")
    var numReviews: Int = 0

    /** Out of 10. */
    @Expose
    @SerializedName("rating")
    var rating: Double = 0.0

    @Expose
    @SerializedName("numPeople")
    var numPeople: Int = 0

    /** In minutes. */
    @Expose
    @SerializedName("duration")
    var duration: Int = 0

    @Expose
    @SerializedName("langId")
    var langId: Int = 0

    @Expose
    @SerializedName("promoText")
    var promoText: String? = null

    @Expose
    @SerializedName("meetingPoint")
    var meetingPoint: String? = null

    /**
     * Stored under the column secondaryImages, the JSON name, not the property name.
     */
    @Expose
    @SerializedName("secondaryImages")
    @ColumnInfo(name = "secondaryImages")
    var images: List<CoreImageModel>? = null

    @Expose
    @SerializedName("firstDescription")
    var firstDescription: String? = null

    /**
     * The six HTML columns are named htmlFullDescription and so on, not after their properties;
     * SQL must use the column names.
     */
    @ColumnInfo(name = "htmlFullDescription")
    var descriptionHtml: String? = null

    @ColumnInfo(name = "htmlDetails")
    var detailsHtml: String? = null

    @ColumnInfo(name = "htmlCancellations")
    var cancellationsHtml: String? = null

    @ColumnInfo(name = "htmlPrices")
    var pricesHtml: String? = null

    @ColumnInfo(name = "htmlComments")
    var commentsHtml: String? = null

    @ColumnInfo(name = "htmlProviderInfo")
    var providerInfoHtml: String? = null

    /**
     * Part of every join and filter; a row whose language is null passes no equality test in SQL,
     * since NULL = x is never true.
     */
    var language: String? = null

    var latitudeSinRad: Double = 0.0
    var latitudeCosRad: Double = 0.0
    var longitudeSinRad: Double = 0.0
    var longitudeCosRad: Double = 0.0

    @Expose
    @SerializedName("updatedAt")
    var updatedAt: Date? = null

    /** Hours before the start in which cancelling is free; 0 when it never is. */
    @Expose
    @SerializedName("freeCancelHours")
    var freeCancelHours: Int = 0

    @Expose
    @SerializedName("currency")
    var currency: String = ""

    /**
     * Its columns are minPrice_ followed by each price field; Room reads the price back as null
     * when all of them are null, and the range query then counts it as 0.0.
     */
    @Expose
    @SerializedName("minPrice")
    @Embedded(prefix = "minPrice_")
    var minPrice: CorePriceModel? = null

    /**
     * Its own prefix keeps these columns apart from minPrice's.
     */
    @Expose
    @SerializedName("officialPrice")
    @Embedded(prefix = "officialPrice_")
    var officialPrice: CorePriceModel? = null

    /** Kind of activity as the backend numbers it; 0 when it sent none. Not stored. */
    @Expose
    @SerializedName("type")
    @Ignore
    var type: Int = 0

    /** Sent with the activity; the download stores them in their own tables. */
    @Expose
    @SerializedName("categories")
    @Ignore
    var categories: List<CoreCategoryModel>? = null

    /**
     * True when at least one of the six parts has text: only commentsHtml set to "<p>x</p>" gives
     * true, all null or empty gives false. The details response turns a missing part into an empty
     * string, so a stored response with every part missing still leaves this false.
     */
    fun hasHtml(): Boolean = listOf(descriptionHtml, detailsHtml, cancellationsHtml, pricesHtml, commentsHtml, providerInfoHtml)
        .any { !it.isNullOrEmpty() }
}
