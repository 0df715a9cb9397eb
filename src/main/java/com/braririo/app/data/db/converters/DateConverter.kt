/*
 * Room converters between Date and a Long column, both @JvmStatic so Room can call them as static
 * methods.
 */
package com.braririo.app.data.db.converters

import androidx.room.TypeConverter
import java.util.Date

/**
 * Dates are stored as milliseconds since 1970. A missing date is stored as 0 and read back as null.
 */
object DateConverter {

    @TypeConverter
    @JvmStatic
    fun toTimestamp(date: Date?): Long = date?.time ?: 0L

    @TypeConverter
    @JvmStatic
    fun toDate(timestamp: Long?): Date? = timestamp?.takeIf { it != 0L }?.let { Date(it) }
}
