/*
 * Room row for one entry in a station's schedule, identified by the station together with its
 * sortKey. It also provides a display title and a duration, each computed on first use.
 */
package com.solsara.oneworldradio.schedule.radio

import androidx.room.Entity
import com.solsara.oneworldradio.radio.Station
import com.solsara.oneworldradio.schedule.model.Day
import java.time.Duration

@Entity(tableName = "radio_schedule", primaryKeys = ["station", "sortKey"])
data class RadioShow(
    val station: Station,
    val sortKey: String,
    val day: Day,
    val startTime: String,
    val endTime: String,
    val show: String,
    val host: String?,
    val guest: String?,
    val imageUrl: String?,
    val description: String?,
) {
    /**
     * Host follows " with " and guest follows a plain space, so "News", "Ann", "Bob" gives "News
     * with Ann Bob", and a guest without a host gives "News Bob".
     */
    val title: String by lazy {
        buildString {
            append(show)
            host?.let {
                append(" with ")
                append(it)
            }
            guest?.let {
                append(" ")
                append(guest)
            }
        }
    }

    /**
     * endTime is read as ISO-8601 duration text such as "PT2H", and any text that fails to parse
     * falls back to one hour.
     */
    val duration: Duration by lazy {
        try {
            Duration.parse(endTime)
        } catch (e: java.lang.Exception) {
            Duration.ofHours(1)
        }
    }
}
