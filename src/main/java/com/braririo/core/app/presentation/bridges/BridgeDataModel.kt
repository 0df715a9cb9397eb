package com.braririo.core.app.presentation.bridges

import com.braririo.core.app.data.models.CoreBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A step of the site's booking flow as its pages report it, e.g. {"step": 2, "date": "12/05/2025"}:
 * the step (CoreBookingProcessWebViewActivity.BookingProcessSteps) and the date picked, shown as
 * the screen's title.
 */
data class BridgeDataModel(
    @SerializedName("step")
    @Expose
    val step: Int = 0,

    @SerializedName("date")
    @Expose
    val date: String = ""
) : CoreBaseModel()
