/*
 * Embedded in GuidePageModel, so number is stored in the page's own row under categoryNumber.
 */
package com.braririo.modules.guide_pages.domain.models

import androidx.room.ColumnInfo
import com.braririo.app.data.models.BaseModel

/**
 * The category of a guide page (column categoryNumber of `guide_pages`).
 */
class PageCategoryModel : BaseModel() {
    @ColumnInfo(name = "categoryNumber")
    var number: Int = 0
}
