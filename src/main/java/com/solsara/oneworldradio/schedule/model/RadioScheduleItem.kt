/*
 * One radio schedule entry from JSON: start time kept as a string, a required show name and
 * optional details.
 */
package com.solsara.oneworldradio.schedule.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RadioScheduleItem(
    val startTime: String,
    val show: String,
    val host: String?,
    val guest: String?,
    val imageUrl: String?,
    val description: String?
)
