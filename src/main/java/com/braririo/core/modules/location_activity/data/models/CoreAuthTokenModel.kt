package com.braririo.core.modules.location_activity.data.models

import com.braririo.core.app.commons.gson.CoreLocalDateTimeGsonAdapter
import com.braririo.core.app.data.models.CoreBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import org.joda.time.LocalDateTime

/**
 * A token of the booking API (sent as "Bearer <token>") and the moment it stops being valid.
 */
open class CoreAuthTokenModel(
    @SerializedName("token")
    @Expose
    open val token: String,

    @SerializedName("expiresIn")
    @Expose
    @JsonAdapter(CoreLocalDateTimeGsonAdapter::class)
    open val expiresIn: LocalDateTime
) : CoreBaseModel()
