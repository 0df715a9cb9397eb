/*
 * Room reads of the menu_page table. Room generates the implementation and delivers each LiveData
 * again when the table changes. Entries with equal itemOrder come back in no fixed order.
 */
package com.braririo.modules.main.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.braririo.modules.guide_pages.domain.models.MenuGuidePageModel

@Dao
interface MenuGuidePageDao {

    /** The menu entry with that slug, with its options; null when there is none. */
    @Query("SELECT * FROM menu_page WHERE slug = :slug LIMIT 1")
    fun getMenuPageBySlug(slug: String): LiveData<MenuGuidePageModel>

    /** The entries under parentId, in the menu's order. */
    @Query("SELECT * FROM menu_page WHERE parentId = :parentId ORDER BY itemOrder")
    fun getMenuPagesOf(parentId: String): LiveData<List<MenuGuidePageModel>>
}
