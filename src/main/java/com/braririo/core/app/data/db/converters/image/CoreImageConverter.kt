/*
 * Room calls these two converters for a List<CoreImageModel> column and goes through Gson both
 * ways. A null column, or the text "null", reads back as an empty list.
 */
package com.braririo.core.app.data.db.converters.image

import androidx.room.TypeConverter
import com.braririo.core.modules.braririo_activities.data.models.CoreImageModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * An activity's images are stored as one JSON text, e.g. [{"path":"https://.../1.jpg"}].
 */
class CoreImageConverter {

    private val gson = Gson()
    /**
     * The TypeToken keeps the List's element type, which a plain class reference would lose, so
     * Gson builds CoreImageModel objects.
     */
    private val imagesType = object : TypeToken<List<CoreImageModel>>() {}.type

    /**
     * A null list is stored as a null column.
     */
    @TypeConverter
    fun toString(images: List<CoreImageModel>?): String? = images?.let { gson.toJson(it) }

    /** No text gives no images. */
    @TypeConverter
    fun toList(json: String?): List<CoreImageModel> = json?.let { gson.fromJson<List<CoreImageModel>>(it, imagesType) }.orEmpty()
}
