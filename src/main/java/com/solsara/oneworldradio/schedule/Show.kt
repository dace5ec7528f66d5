/*
 * Common shape of a schedule entry: a start time and title, plus optional description, image and
 * label.
 */
package com.solsara.oneworldradio.schedule

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

interface Show {
    val start: ZonedDateTime
    val title: String
    val description: String?
    val imageUrl: String?
    val label: String?

    companion object {
        // Shared short, locale-dependent time format used to display show start times.
        val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
    }
}
