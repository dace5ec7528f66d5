/*
 * Describes one clip both as parsed by Moshi from the API's JSON and as a row in the Room clips
 * table, and builds display subtitles from it. Moshi uses the primary constructor. Room uses the
 * shorter secondary one, which builds a clip without playlists, since that field is @Ignore and
 * never stored. Subtitles join an optional episode label to the publish date, formatted in UTC.
 */
package com.solsara.oneworldradio.omny.model

import android.content.Context
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.solsara.oneworldradio.R
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

@JsonClass(generateAdapter = true)
@Entity(tableName = "clips")
data class Clip(
    @PrimaryKey @Json(name = "Id") val id: String,
    @Json(name = "Title") val title: String,
    @Json(name = "DescriptionHtml") val description: String? = null,
    @Json(name = "PublishedUtc") val publishedUtc: Instant,
    @Json(name = "ModifiedAtUtc") val modifiedAtUtc: Instant,
    @Json(name = "ImageUrl") val imageUrl: String,
    @Json(name = "AudioUrl") val audioUrl: String,
    @Json(name = "Episode") val episode: Int? = null,

    @ColumnInfo(collate = ColumnInfo.NOCASE)
    @Json(name = "Visibility") val visibility: String? = null,

    @Json(name = "PlaylistIds") val playlistIds: List<String> = listOf(),
    @Json(name = "DurationSeconds") val durationSeconds: Double? = null,

    @Ignore
    @Json(name = "Playlists") val playlists: List<Playlist> = listOf(),
) {
    // Used by Room, which does not store the playlists
    constructor(
        id: String,
        title: String,
        description: String?,
        publishedUtc: Instant,
        modifiedAtUtc: Instant,
        imageUrl: String,
        audioUrl: String,
        episode: Int?,
        visibility: String?,
        playlistIds: List<String>,
        durationSeconds: Double?,
    ) : this(
        id,
        title,
        description,
        publishedUtc,
        modifiedAtUtc,
        imageUrl,
        audioUrl,
        episode,
        visibility,
        playlistIds,
        durationSeconds,
        listOf(),
    )

    companion object {
        // ClipDao uses this as its default visibility filter. The column's NOCASE collation lets
        // it match stored values that differ only in case.
        const val VISIBILITY_PUBLIC = "Public"
        
        // Locale.ENGLISH keeps month abbreviations in English whatever the device locale.
        val DATE_FORMATTER_SHORT: DateTimeFormatter =
            DateTimeFormatter.ofPattern("MMM d", Locale.ENGLISH)

        val DATE_FORMATTER_LONG: DateTimeFormatter =
            DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)
    }

    /**
     * With no episode, the subtitle is the short date alone. With an episode, the formatted
     * episode string and the date are joined by " - ". The instant is read at UTC offset, so the
     * day shown is the UTC day, not the device's local day.
     */
    fun getSubtitle(context: Context): String =
        listOfNotNull(
            episode?.let { context.getString(R.string.on_demand_episode, it) },
            DATE_FORMATTER_SHORT.format(publishedUtc.atOffset(ZoneOffset.UTC)),
        ).joinToString(" - ")
    
    /**
     * Works like getSubtitle but uses the long format, with day, month and four-digit year.
     */
    fun getSubtitleLong(context: Context): String =
        listOfNotNull(
            episode?.let { context.getString(R.string.on_demand_episode, it) },
            DATE_FORMATTER_LONG.format(publishedUtc.atOffset(ZoneOffset.UTC)),
        ).joinToString(" - ")
}
