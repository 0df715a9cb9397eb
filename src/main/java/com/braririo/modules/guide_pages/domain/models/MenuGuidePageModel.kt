/*
 * Rows are keyed by id and parentId together, so the same id may appear under several parents. The
 * table is indexed on slug.
 */
package com.braririo.modules.guide_pages.domain.models

import androidx.room.Entity
import androidx.room.Index
import com.braririo.app.data.models.BaseModel
import java.util.Date

/**
 * An entry of the guide's menu (`menu_page`) with its options, the entries under it, each of which
 * may have options of its own. An option's slug is the slug of its guide page.
 */
@Entity(tableName = "menu_page", primaryKeys = ["id", "parentId"], indices = [Index("slug")])
class MenuGuidePageModel : BaseModel() {
    var id: String = ""
    /**
     * An empty parentId is still part of the key.
     */
    var parentId: String = ""
    var itemOrder: Int = 0
    var iconName: String? = null
    var title: String = ""
    var slug: String = ""
    var imageUrl: String? = null
    var shortTitle: String? = null
    var options: List<MenuGuidePageModel>? = null
    var language: String? = null
    var updatedAt: Date? = null
    var parentSlug: String? = null
    var urlRelative: String = ""

    /**
     * Null and empty options both give false.
     */
    fun hasOptions() = !options.isNullOrEmpty()
}
