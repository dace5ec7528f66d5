/*
 * Holds one live broadcast slot as a Show, labelled by its start and end times formatted with
 * Show.timeFormatter.
 */
package com.solsara.oneworldradio.schedule.live

import com.solsara.oneworldradio.schedule.Show
import java.time.ZonedDateTime

data class LiveShow(
    override val start: ZonedDateTime,
    val end: ZonedDateTime,
    val show: String,
    val host: String?,
    override val imageUrl: String?,
    override val description: String?
) : Show {
    override val label = "${start.format(Show.timeFormatter)} - ${end.format(Show.timeFormatter)}"
    /**
     * Show X with host Y gives "X with Y"; a null host leaves just X.
     */
    override val title: String by lazy {
        listOfNotNull(
            show,
            host?.let { "with $host" }
        )
            .joinToString(separator = " ")
    }
}
