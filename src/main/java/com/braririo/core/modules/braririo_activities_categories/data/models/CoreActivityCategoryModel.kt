/*
 * Room join row that links an activity, by its absolute URL, to a category in one language. The
 * key is the pair of URL and language-qualified category id, so re-inserting a pair replaces the
 * stored row.
 */
package com.braririo.core.modules.braririo_activities_categories.data.models

import androidx.room.Entity
import com.braririo.core.app.data.models.CoreBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "activities_categories", primaryKeys = ["activityUrl", "categoryIdLanguage"])
class CoreActivityCategoryModel (
    @Expose
    @SerializedName("activityUrl")
    val activityUrl: String,

    @Expose
    @SerializedName("categoryIdLanguage")
    val categoryIdLanguage: String,

    @Expose
    @SerializedName("activityId")
    var activityId: Int = 0): CoreBaseModel()
