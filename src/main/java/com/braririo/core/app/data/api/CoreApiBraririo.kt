/*
 * Retrofit interface for the backend's auth, availability and cart endpoints; each call returns
 * LiveData of ApiResponse, so a call adapter for that type must be registered. getToken sends no
 * Authorization header, while the other calls take the token explicitly.
 */
package com.braririo.core.app.data.api

import androidx.lifecycle.LiveData
import com.braririo.core.app.data.api.responses.ApiResponse
import com.braririo.core.modules.availability_activity.data.model.api.CoreAvailabilityActivityRequestModel
import com.braririo.core.modules.availability_activity.data.model.api.CoreAvailabilityActivityResponseModel
import com.braririo.core.modules.cart.data.api.CoreAddItemCartRequestModel
import com.braririo.core.modules.cart.data.api.CoreNewCartResponseModel
import com.braririo.core.modules.location_activity.data.api.CoreAuthTokenRequestModel
import com.braririo.core.modules.location_activity.data.models.CoreAuthTokenModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface CoreApiBraririo {

    @POST("v1/auth/")
    fun getToken(@Body authRequest: CoreAuthTokenRequestModel): LiveData<ApiResponse<CoreAuthTokenModel>>

    /**
     * The leading slash resolves this path from the base URL's host root, unlike the other
     * endpoints. The request model becomes query parameters that are sent already encoded.
     */
    @GET("/v1/availability/{activityId}/")
    fun getAvailabilityActivity(
        @Header("Authorization") authToken: String,
        @Path("activityId") activityId: Int,
        @QueryMap(encoded = true) availabilityRequest: CoreAvailabilityActivityRequestModel
    ): LiveData<ApiResponse<CoreAvailabilityActivityResponseModel>>

    /**
     * Creates a new cart from the item, while addItemCartToExistingCart posts the same body to a
     * given cart id.
     */
    @POST("v1/cart/")
    fun addItemCart(
        @Header("Authorization") authToken: String,
        @Body addItemCartRequest: CoreAddItemCartRequestModel
    ): LiveData<ApiResponse<CoreNewCartResponseModel>>

    @POST("v1/cart/{cartId}/")
    fun addItemCartToExistingCart(
        @Header("Authorization") authToken: String,
        @Path("cartId") cartId: String,
        @Body addItemCartRequest: CoreAddItemCartRequestModel
    ): LiveData<ApiResponse<CoreNewCartResponseModel>>
}
