/*
 * Extends the availability request model by also storing the activity id through the inherited
 * put.
 */
package com.braririo.core.modules.cart.data.api

import com.braririo.core.modules.availability_activity.data.model.api.CoreAvailabilityActivityRequestModel

open class CoreAddItemCartRequestModel : CoreAvailabilityActivityRequestModel() {

    fun setActivityId(activityId: Int) {
        put("activityId", activityId)
    }

}
