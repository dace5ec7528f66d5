/*
 * Pairs a stored show with a zoned start time and exposes it through the Show interface, adding a
 * time-range label.
 */
package com.solsara.oneworldradio.schedule.radio

import com.solsara.oneworldradio.schedule.Show
import java.time.ZonedDateTime

data class RadioShowWithLocalTime(val startTime: ZonedDateTime, val show: RadioShow) : Show {
    override val start: ZonedDateTime = startTime
    override val title: String = show.title
    override val description: String? = show.description
    override val imageUrl: String? = show.imageUrl

    /**
     * toHours truncates, so a duration from 24 hours up to just under 25 gives no label. Otherwise
     * the label shows the start and start plus duration.
     */
    override val label: String? by lazy {
        if (show.duration.toHours() == 24L) {
            null
        } else {
            val formatter = Show.timeFormatter
            "${startTime.format(formatter)} - ${startTime.plus(show.duration).format(formatter)}"
        }
    }
}
