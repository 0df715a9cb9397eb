package com.braririo.core.modules.categories.data.db

import com.braririo.core.modules.categories.data.CoreCategoryModel

/**
 * Write-only contract that inserts either a list or a single CoreCategoryModel.
 */
interface CategoryDao {
    fun insertCategories(categories: List<CoreCategoryModel>)
    fun insertCategory(category: CoreCategoryModel)
}
