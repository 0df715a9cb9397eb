/*
 * Gson builds the root with the details object inside it; a missing braririoActivityDetails key
 * keeps the default empty details. The details keep their raw parts private and hand them out
 * through getters that never return null.
 */
package com.braririo.core.modules.braririo_activity_details.data.api

import com.braririo.core.app.data.api.responses.BaseResponse
import com.braririo.core.app.data.models.CoreBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The HTML parts of an activity's page ({lang}/activity_partial/...).
 */
class RootBraririoActivityHtmlResponse(
    @SerializedName("braririoActivityDetails")
    @Expose
    val braririoActivityDetails: BraririoActivityHtmlDetailsResponse = BraririoActivityHtmlDetailsResponse()
) : BaseResponse()

/**
 * Description, details and cancellations come as HTML; prices, comments and the provider may come
 * as data, which CoreManager's Gson adapters turn into HTML. A part that is missing is empty.
 */
class BraririoActivityHtmlDetailsResponse : CoreBaseModel() {

    /**
     * Gson fills these private vals by reflection; nothing else writes them.
     */
    @SerializedName("descriptionHtml")
    @Expose
    private val description: String? = null

    @SerializedName("detailsHtml")
    @Expose
    private val details: String? = null

    @SerializedName("cancellationsHtml")
    @Expose
    private val cancellations: String? = null

    /**
     * These three are objects, not strings; only their html is read.
     */
    @SerializedName("prices")
    @Expose
    private val prices: BraririoActivityPricesHtmlResponse? = null

    @SerializedName("comments")
    @Expose
    private val comments: CoreBraririoActivityCommentsHtmlResponse? = null

    @SerializedName("providerInfo")
    @Expose
    private val providerInfo: CoreBraririoActivityProviderInfoHtmlResponse? = null

    /**
     * orEmpty gives "" for a null part, so the repository stores empty strings, never null, for
     * parts the backend left out.
     */
    val descriptionHtml: String get() = description.orEmpty()

    val detailsHtml: String get() = details.orEmpty()

    val cancellationsHtml: String get() = cancellations.orEmpty()

    /**
     * A missing wrapper gives "".
     */
    val pricesHtml: String get() = prices?.html.orEmpty()

    val commentsHtml: String get() = comments?.html.orEmpty()

    val providerInfoHtml: String get() = providerInfo?.html.orEmpty()
}
