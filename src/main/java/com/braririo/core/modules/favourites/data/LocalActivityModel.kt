/*
 * Room result class that embeds an activity's columns flat, plus the favourite and cityName
 * columns the query adds. Its getters forward to the embedded activity and turn nulls into
 * defaults where screens need a value.
 */
package com.braririo.core.modules.favourites.data

import androidx.room.ColumnInfo
import androidx.room.Embedded
import com.braririo.core.app.data.models.CoreBaseModel
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.core.modules.braririo_activities.data.models.CoreImageModel
import com.braririo.core.modules.prices.CorePriceModel
import java.util.Locale

/**
 * An activity read from the database with what the screens show beside it: whether it is a
 * favourite and the name of its city (null when the query does not join the cities).
 */
class LocalActivityModel : CoreBaseModel() {

    @JvmField
    @Embedded
    var activity: CoreBraririoActivityModel = CoreBraririoActivityModel()

    /**
     * The query must return a column named favourite. The toggle view model also flips this flag
     * in memory.
     */
    @ColumnInfo(name = "favourite")
    var isFavourite: Boolean = false

    /**
     * Filled only when the query selects a column with this name.
     */
    var cityName: String? = null

    val id: Int get() = activity.id
    val name: String? get() = activity.name
    val urlAbsolute: String get() = activity.urlAbsolute
    val cityUrlTranslated: String get() = activity.cityUrlTranslated
    val description: String? get() = activity.description
    /**
     * Null images become an empty list, so callers never get null.
     */
    val images: List<CoreImageModel> get() = activity.images.orEmpty()
    val duration: Int get() = activity.duration
    val numReviews: Int get() = activity.numReviews
    val rating: Double get() = activity.rating
    val type: Int get() = activity.type

    /** The rating with one decimal, in the device's format ("9,4" in Spanish). */
    val ratingFormat: String get() = String.format(Locale.getDefault(), "%.1f", activity.rating)

    /**
     * Any positive number of hours counts: 24 gives true, while 0 gives false.
     */
    val isFreeCancellation: Boolean get() = activity.freeCancelHours > 0

    /** A price missing from the row reads as all zeros. */
    val minPrice: CorePriceModel get() = activity.minPrice ?: CorePriceModel()
    /**
     * Like minPrice, a missing price becomes an all-zero CorePriceModel.
     */
    val officialPrice: CorePriceModel get() = activity.officialPrice ?: CorePriceModel()

    val descriptionHtml: String? get() = activity.descriptionHtml
    val pricesHtml: String? get() = activity.pricesHtml
    val detailsHtml: String? get() = activity.detailsHtml
    val cancellationsHtml: String? get() = activity.cancellationsHtml
    val commentsHtml: String? get() = activity.commentsHtml
    val providerInfoHtml: String? get() = activity.providerInfoHtml

    fun hasImages() = images.isNotEmpty()
    /**
     * The has*Html checks treat a null string and an empty string alike, as absent.
     */
    fun hasDescriptionHtml() = !descriptionHtml.isNullOrEmpty()
    fun hasPricesHtml() = !pricesHtml.isNullOrEmpty()
    fun hasDetailsHtml() = !detailsHtml.isNullOrEmpty()
    fun hasCancellationsHtml() = !cancellationsHtml.isNullOrEmpty()
    fun hasCommentsHtml() = !commentsHtml.isNullOrEmpty()
    fun hasProviderInfoHtml() = !providerInfoHtml.isNullOrEmpty()
    /**
     * Both coordinates must be present; one of them alone is not a location.
     */
    fun hasLocation() = activity.latitude != null && activity.longitude != null
}
