/*
 * Holds one track log entry: a required start instant plus optional artist, show and title.
 * localStartTime converts the instant from studioZoneId to the device's zone; it is computed on
 * first access and then kept. timeFormatter is shared by all instances for short localized times.
 */
package com.solsara.oneworldradio.radio.metadata

import com.squareup.moshi.JsonClass
import com.solsara.oneworldradio.util.studioZoneId
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

@JsonClass(generateAdapter = true)
data class TrackLogItem (
    val startTime: Instant,
    val artist: String? = null,
    val show: String? = null,
    val title: String? = null
) {
    /**
     * The device zone is read once, on first access, so later zone changes do not update this
     * value.
     */
    val localStartTime: ZonedDateTime by lazy {
        startTime.atZone(studioZoneId).withZoneSameInstant(ZoneId.systemDefault())
    }
    companion object {
        val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
    }
}
