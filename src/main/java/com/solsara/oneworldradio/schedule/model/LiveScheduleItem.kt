/*
 * One live schedule entry from JSON: start and end times of day, a required show name and optional
 * details.
 */
package com.solsara.oneworldradio.schedule.model

import com.squareup.moshi.JsonClass
import java.time.LocalTime

@JsonClass(generateAdapter = true)
data class LiveScheduleItem(
    val startTime: LocalTime,
    val endTime: LocalTime,
    val show: String,
    val host: String?,
    val imageUrl: String?,
    val description: String?
)
