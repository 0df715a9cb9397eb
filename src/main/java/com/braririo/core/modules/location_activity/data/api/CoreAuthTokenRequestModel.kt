package com.braririo.core.modules.location_activity.data.api

import com.braririo.core.app.data.models.CoreBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The credentials for which the booking API (v1/auth/) hands out a token.
 */
open class CoreAuthTokenRequestModel(
    @SerializedName("username")
    @Expose
    val username: String,

    @SerializedName("password")
    @Expose
    val password: String
) : CoreBaseModel()
