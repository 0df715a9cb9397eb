/*
 * Gson response model that adds to BaseResponse a "results" array of activity models.
 */
package com.braririo.core.modules.braririo_activities.data.api.models

import com.braririo.core.app.data.api.responses.BaseResponse
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CollectionResponseActivitiesModel : BaseResponse() {

    /**
     * The type is a read-only List, so callers cannot add to it even though the default is
     * mutable.
     */
    @SerializedName("results")
    @Expose
    var results: List<CoreBraririoActivityModel> = mutableListOf()

}
