/*
 * The analytics events the app sends, with fixed values taken from Params' enums.
 */
package com.braririo.core.app.commons.analytics

interface Analytics {
    fun setUserId(id: String)
    fun logLoginEvent(method: String)
    fun logShare(url: String, contentType: Params.Share.ContentType)
    fun logAddToCart(category: Params.AddToCart.Category, activityName: String, activityUrl: String)
    fun send(type: Params.CustomType, event: String, value: Int)
}
