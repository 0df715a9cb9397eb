/*
 * Room flattens collectionGuidePage and pageCategory into the same row as the page's own fields.
 * The has* methods turn nullable text into flags. The table is indexed on keywords.
 */
package com.braririo.modules.guide_pages.domain.models

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.braririo.app.data.models.BaseModel
import java.util.Date

/**
 * A page of the city guide (a place, a museum, a practical topic), one row per slug in
 * `guide_pages`. Pages without a place have 0 as latitude and longitude.
 */
@Entity(tableName = "guide_pages", indices = [Index("keywords")])
class GuidePageModel : BaseModel() {

    /**
     * The field and hasPicture() always give the same value.
     */
    @JvmField
    var hasPicture: Boolean = false

    var title: String? = null
    var shortTitle: String? = null
    var description: String? = null
    var introduction: String? = null

    /** The page's address on the guide's web site. */
    @PrimaryKey
    var slug: String = ""

    var keywords: String? = null

    @ColumnInfo(name = "locationDescription")
    var locationTextDescription: String? = null

    var transportDescription: String? = null
    var scheduleDescription: String? = null
    var priceDescription: String? = null
    var nearbyPlaces: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var latitudeSinRad: Double = 0.0
    var latitudeCosRad: Double = 0.0
    var longitudeSinRad: Double = 0.0
    var longitudeCosRad: Double = 0.0
    var zoom: Int = 0
    var imageUrl: String? = null
    var language: String? = null
    var activitiesRelated: List<GuidePageActivityRelatedModel>? = null
    var positionInRoute: Int = 0
    var updatedAt: Date? = null
    var urlRelative: String = ""
    var id: Int = 0

    /**
     * The embedded columns carry the collection_ prefix, so they cannot clash with the page's own
     * columns.
     */
    @Embedded(prefix = "collection_")
    var collectionGuidePage: CollectionGuidePageModel? = null

    /**
     * Embedded without a prefix, so its column categoryNumber sits directly in `guide_pages`.
     */
    @Embedded
    var pageCategory: PageCategoryModel? = null

    fun hasPicture() = hasPicture

    /**
     * The point 0,0 counts as no place. For example, (0.0, 2.17) has a location, while (0.0, 0.0)
     * does not.
     */
    fun hasLocation() = latitude != 0.0 || longitude != 0.0

    /**
     * Null and empty text both give false, as in the checks below.
     */
    fun hasLocationDescription() = !locationTextDescription.isNullOrEmpty()

    fun hasTransportDescription() = !transportDescription.isNullOrEmpty()

    fun hasScheduleDescription() = !scheduleDescription.isNullOrEmpty()

    fun hasPriceDescription() = !priceDescription.isNullOrEmpty()

    fun hasNearbyPlaces() = !nearbyPlaces.isNullOrEmpty()
}
