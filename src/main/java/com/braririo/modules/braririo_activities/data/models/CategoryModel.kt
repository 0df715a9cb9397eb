package com.braririo.modules.braririo_activities.data.models

import com.braririo.core.modules.categories.data.CoreCategoryModel

/**
 * The app's name for a row of `categories`, as the category DAO reads it.
 */
class CategoryModel : CoreCategoryModel()
