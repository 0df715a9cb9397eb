/*
 * Wraps a guide page, which Room embeds as columns of the same row, together with a favourite
 * flag, and forwards every read to that page. Each accessor assumes guidePage is set, and
 * isFavourite is the only state the class changes itself.
 */
package com.braririo.modules.what_to_see.domain

import androidx.room.Embedded
import com.braririo.app.data.models.BaseModel
import com.braririo.modules.guide_pages.domain.models.GuidePageModel

class FavouritePageModel : BaseModel() {
    /**
     * Room stores the embedded page's fields as columns of this model's own row.
     */
    @Embedded
    var guidePage: GuidePageModel? = null
    var isFavourite: Boolean = false

    /**
     * Every delegate in this class uses !! on guidePage, so reading any of them before it is set
     * throws NullPointerException.
     */
    val title get() = guidePage!!.title

    val imageUrl get() = guidePage!!.imageUrl

    val slug get() = guidePage!!.slug

    val latitude get() = guidePage!!.latitude

    val longitude get() = guidePage!!.longitude

    fun getCollectionGuidePage() = guidePage!!.collectionGuidePage

    fun getActivitiesRelated() = guidePage!!.activitiesRelated

    fun getLocationTextDescription() = guidePage!!.locationTextDescription

    fun getScheduleDescription() = guidePage!!.scheduleDescription

    fun getPriceDescription() = guidePage!!.priceDescription

    fun getTransportDescription() = guidePage!!.transportDescription

    fun getNearbyPlaces() = guidePage!!.nearbyPlaces

    fun getPositionInRoute() = guidePage!!.positionInRoute

    fun getDescription() = guidePage!!.description

    /**
     * Also needs pageCategory to be non-null, or it throws.
     */
    fun getCategoryNumber() = guidePage!!.pageCategory!!.number

    fun getUpdatedAt() = guidePage!!.updatedAt

    fun getIntroduction() = guidePage!!.introduction

    fun getLanguage() = guidePage!!.language

    val id get() = guidePage!!.id

    /**
     * A null list and an empty list both give false.
     */
    fun hasActivitiesRelated() = guidePage!!.activitiesRelated != null && guidePage!!.activitiesRelated!!.isNotEmpty()

    fun hasPicture() = guidePage!!.hasPicture()

    fun hasLocation() = guidePage!!.hasLocation()

    /**
     * Flips only the in-memory flag; ToggleFavouritePageViewModel calls it after asking the
     * repository to insert or delete.
     */
    fun toggleFavourite() {
        isFavourite = !isFavourite
    }

    fun hasLocationDescription() = guidePage!!.hasLocationDescription()

    fun hasTransportDescription() = guidePage!!.hasTransportDescription()

    fun hasScheduleDescription() = guidePage!!.hasScheduleDescription()

    fun hasPriceDescription() = guidePage!!.hasPriceDescription()

    fun hasNearbyPlaces() = guidePage!!.hasNearbyPlaces()

}
