package com.braririo.core.modules.availability_activity.data.model.api

import com.braririo.core.app.data.api.responses.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to an availability request: whether the passengers fit on that date and time, and
 * how many places are left. The API answers an unavailable date with an error instead.
 */
class CoreAvailabilityActivityResponseModel(
    @SerializedName("available")
    @Expose
    val available: Boolean = false,

    @SerializedName("vacancies")
    @Expose
    val vacancies: Int = 0
) : BaseResponse()
