/*
 * One class serves as both the Room entity and the Gson model. The JSON fields carry @Expose,
 * while id and language carry none and are set outside the JSON.
 */
package com.braririo.core.modules.categories.data

import androidx.room.Entity
import com.braririo.core.app.data.models.CoreBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A category of activities, one row per category and language in `categories`. id is set by the
 * download as "<categoryId>_<language>", the form the join rows of activities_categories use.
 */
@Entity(tableName = "categories", primaryKeys = ["id", "categoryId", "language"])
open class CoreCategoryModel : CoreBaseModel() {

    /**
     * Together with categoryId and language it forms the composite key, so the same category in
     * two languages gives two rows.
     */
    var id: String = ""

    @Expose
    @SerializedName("categoryId")
    var categoryId: String = ""

    @Expose
    @SerializedName("slug")
    var slug: String = ""

    @Expose
    @SerializedName("name")
    var name: String = ""

    /**
     * Kept as nullable text, so an absent priority stays null.
     */
    @Expose
    @SerializedName("priority")
    var priority: String? = null

    /**
     * Part of the key, so it must be set before the row is stored.
     */
    var language: String = ""
}
