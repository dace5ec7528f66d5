package com.solsara.oneworldradio.util

import android.net.Uri
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.solsara.oneworldradio.radio.stream.api.model.ImageRef
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class Converters {

    @ToJson
    fun uriToString(src: Uri?): String? = src?.toString()

    @FromJson
    fun stringToUri(src: String?): Uri? = try {
        Uri.parse(src)
    } catch (e: Exception) {
        null
    }

    // Written as the bare number so that stringToImageRef can read it back
    @ToJson
    fun imageRefToString(src: ImageRef?): String? = src?.value?.toString()

    /**
     * "42" gives ImageRef(42); blank, non-numeric or out-of-Int-range text gives null.
     */
    @FromJson
    fun stringToImageRef(src: String?): ImageRef? = src?.toIntOrNull()?.let(::ImageRef)

    // ISO-8601 instants, e.g. "2024-05-01T10:00:00Z"
    @ToJson
    fun instantToString(src: Instant): String = src.toString()

    @FromJson
    fun stringToInstant(src: String): Instant = Instant.parse(src)

    // Times of day such as "18:30"
    @ToJson
    fun localTimeToString(src: LocalTime): String = src.toString()

    @FromJson
    fun stringToLocalTime(src: String): LocalTime = LocalTime.parse(src)

    // Dates such as "2024-05-01", also used as map keys
    @ToJson
    fun localDateToString(src: LocalDate): String = src.toString()

    @FromJson
    fun stringToLocalDate(src: String): LocalDate = LocalDate.parse(src)

    // Timestamps with a zone offset, read as "2024-05-01T10:00:00+02:00" or "2024-05-01T10:00:00+0200"
    @ToJson
    fun zonedDateTimeToString(src: ZonedDateTime): String = src.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    @FromJson
    fun stringToZonedDateTime(src: String): ZonedDateTime =
        ZonedDateTime.parse(src, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[XXX][XX]"))
}
