/*
 * Room converters that turn the guide's list fields into JSON text and back with one Gson
 * instance; null stays null both ways. The TypeTokens keep each list's element type, which erasure
 * would lose. That way Gson builds MenuGuidePageModel and GuidePageActivityRelatedModel items
 * rather than maps.
 */
package com.braririo.app.data.db.converters

import androidx.room.TypeConverter
import com.braririo.modules.guide_pages.domain.models.GuidePageActivityRelatedModel
import com.braririo.modules.guide_pages.domain.models.MenuGuidePageModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The lists of the guide's tables are stored as JSON text: the options of a menu entry and the
 * activities a guide page recommends.
 */
class GuideConverters {

    /**
     * One instance serves every conversion; the class is not an object, so Room creates it.
     */
    private val gson = Gson()
    private val optionsType = object : TypeToken<List<MenuGuidePageModel>>() {}.type
    private val activitiesRelatedType = object : TypeToken<List<GuidePageActivityRelatedModel>>() {}.type

    @TypeConverter
    fun fromOptions(options: List<MenuGuidePageModel>?): String? = options?.let { gson.toJson(it) }

    @TypeConverter
    fun toOptions(json: String?): List<MenuGuidePageModel>? = json?.let { gson.fromJson(it, optionsType) }

    @TypeConverter
    fun fromActivitiesRelated(activities: List<GuidePageActivityRelatedModel>?): String? =
        activities?.let { gson.toJson(it) }

    @TypeConverter
    fun toActivitiesRelated(json: String?): List<GuidePageActivityRelatedModel>? =
        json?.let { gson.fromJson(it, activitiesRelatedType) }
}
