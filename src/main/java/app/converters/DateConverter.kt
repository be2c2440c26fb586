package app.converters

import androidx.room.TypeConverter
import java.util.Date

/**
 * Room type converter: a Date is stored as its epoch milliseconds, null as NULL.
 */
class DateConverter {
    @TypeConverter
    fun toDate(timestamp: Long?): Date? {
        return timestamp?.let { Date(it) }
    }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? {
        return date?.time
    }
}
