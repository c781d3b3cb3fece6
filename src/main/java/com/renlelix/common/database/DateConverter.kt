package com.renlelix.common.database

import androidx.room.TypeConverter
import java.util.Date

/**
 * Room stores a Date as its milliseconds since the epoch.
 */
class DateConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
