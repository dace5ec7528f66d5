package com.solsara.oneworldradio.data

import androidx.room.TypeConverter
import java.time.Instant

/**
 * Room column types for the clips table: instants as epoch milliseconds, so they sort in time
 * order, and string lists joined by commas.
 */
class Converters {

    @TypeConverter
    fun instantToLong(src: Instant): Long = src.toEpochMilli()

    @TypeConverter
    fun longToInstant(src: Long): Instant = Instant.ofEpochMilli(src)

    @TypeConverter
    fun listToString(src: List<String>): String = src.joinToString(",")

    @TypeConverter
    fun stringToList(src: String): List<String> = if (src.isEmpty()) listOf() else src.split(",")
}
