/*
 * Plugs this module's data source into the min/max price view model by giving it a
 * BraririoActivitiesRepository as its repository, while all other behaviour is inherited from
 * AbsMinMaxPricesActivitiesViewModel.
 */
package com.braririo.modules.braririo_activities.domain.view_models

import com.braririo.core.modules.braririo_activities.data.CoreAbsBraririoActivitiesRepository
import com.braririo.core.modules.braririo_activities.domain.view_models.AbsMinMaxPricesActivitiesViewModel
import com.braririo.modules.braririo_activities.domain.BraririoActivitiesRepository

class MinMaxPricesActivitiesViewModel : AbsMinMaxPricesActivitiesViewModel() {
    /**
     * One repository for the view model's life.
     */
    override val repository: CoreAbsBraririoActivitiesRepository = BraririoActivitiesRepository()
}
