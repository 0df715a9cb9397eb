package com.braririo.core.modules.braririo_activities_filters.domain

import com.braririo.core.app.data.models.CoreBaseModel
import com.braririo.core.modules.categories.data.CoreCategoryModel

/**
 * Prices (in one currency) and durations (in minutes) of the activities of some cities, with
 * categories: the whole ranges and the categories there are, or the ones a filter keeps.
 */
class CoreActivitiesFilteredPriceAndDurationMultipleCitiesRequest(
    val cities: List<String>,
    var minPrice: Double,
    var maxPrice: Double,
    var minDuration: Int,
    var maxDuration: Int,
    var categories: List<CoreCategoryModel> = emptyList()
) : CoreBaseModel()
