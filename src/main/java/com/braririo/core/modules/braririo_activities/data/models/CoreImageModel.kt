package com.braririo.core.modules.braririo_activities.data.models

import com.braririo.core.app.data.models.CoreBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One of an activity's secondary images; path is the image's URL.
 */
class CoreImageModel(
    @Expose
    @SerializedName("path")
    var path: String = ""
) : CoreBaseModel()
