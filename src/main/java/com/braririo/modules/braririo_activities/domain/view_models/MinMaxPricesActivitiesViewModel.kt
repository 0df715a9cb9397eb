package com.braririo.modules.braririo_activities.domain.view_models

import com.braririo.core.modules.braririo_activities.data.CoreAbsBraririoActivitiesRepository
import com.braririo.core.modules.braririo_activities.domain.view_models.AbsMinMaxPricesActivitiesViewModel
import com.braririo.modules.braririo_activities.domain.BraririoActivitiesRepository

/**
 * Binds the shared min/max price logic to this module's activities repository.
 */
class MinMaxPricesActivitiesViewModel : AbsMinMaxPricesActivitiesViewModel() {
    /**
     * Returns a new repository instance on every call.
     */
    override fun getRepository(): CoreAbsBraririoActivitiesRepository = BraririoActivitiesRepository()
}
