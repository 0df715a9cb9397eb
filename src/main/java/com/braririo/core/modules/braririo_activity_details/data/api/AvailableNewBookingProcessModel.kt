/*
 * Gson model read from Remote Config; a key missing from the JSON keeps its default, so the flag
 * reads as off with a minimum version of 0.
 */
package com.braririo.core.modules.braririo_activity_details.data.api

import com.braririo.core.app.data.models.CoreBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The Remote Config flag of the native booking (its calendar instead of the site's): on when
 * isAvailable and the app's version code is at least minVersionCode.
 */
class AvailableNewBookingProcessModel : CoreBaseModel() {

    @Expose
    @SerializedName("isAvailable")
    var isAvailable: Boolean = false

    @Expose
    @SerializedName("minVersionCode")
    var minVersionCode: Int = 0
}
