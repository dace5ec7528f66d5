/*
 * Pairs a clip with its saved playback position and turns it into a media item for a media
 * session. The position, in milliseconds, is cut to whole seconds and compared with the clip's
 * duration to get a percentage played. That percentage sets both the completion extra and a status
 * of not, partially or fully played. The percentage and both flags are computed lazily, once, on
 * first use.
 */
package com.solsara.oneworldradio.omny.model

import android.content.Context
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.session.MediaConstants
import androidx.room.Embedded
import androidx.room.Relation
import com.solsara.oneworldradio.util.toSafeUri

/**
 * position is in milliseconds, since it is divided by 1000 before being compared with seconds.
 * Null means no saved position. Room reads it from the position table by the clip's id.
 */
data class ClipWithPosition(
    @Embedded val clip: Clip,
    @Relation(parentColumn = "id", entityColumn = "clipId", entity = Position::class, projection = ["position"])
    val position: Long?
) {
    companion object {
        /**
         * A position under this many seconds counts as never played, and fewer than this many
         * seconds left counts as fully played.
         */
        const val POSITION_THRESHOLD_SECONDS = 3
    }

    private val percentagePlayed by lazy {
        val duration = clip.durationSeconds
        val pos = position
        // Integer division drops the remainder, so 2999 ms becomes 2 s and still gives 0.0. A
        // missing duration or position also gives 0.0.
        if (duration == null || pos == null || pos / 1000 < POSITION_THRESHOLD_SECONDS) {
            0.0
        } else if ((duration - (pos / 1000)).toLong().coerceAtLeast(0) < POSITION_THRESHOLD_SECONDS) {
            // Reached when fewer than the threshold seconds remain: 298500 ms of a 300-second clip
            // leaves 2 s, so 100.0. Otherwise 90000 ms of 300 s gives 90 / 300 * 100 = 30.0.
            100.0
        } else {
            ((pos / 1000) / duration * 100).coerceIn(0.0, 100.0)
        }
    }

    val isFullyPlayed by lazy {
        percentagePlayed == 100.0
    }

    val isNeverPlayed by lazy {
        percentagePlayed == 0.0
    }

    fun toMediaItem(
        context: Context
    ): MediaItem {
        // The completion extra is the percentage as a fraction from 0.0 to 1.0.
        return MediaItem.Builder()
            .setMediaId(clip.id)
            .setUri(clip.audioUrl.toSafeUri())
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(clip.title)
                    .setSubtitle(clip.getSubtitleLong(context))
                    .setIsBrowsable(false)
                    .setIsPlayable(true)
                    .setMediaType(MediaMetadata.MEDIA_TYPE_MUSIC)
                    .setArtworkUri(clip.imageUrl.toSafeUri())
                    .setExtras(Bundle().apply {
                        /**
                         * Completion percentage and playback status extras
                         */
                        putDouble(
                            "androidx.media.MediaItem.Extras.COMPLETION_PERCENTAGE",
                            percentagePlayed / 100
                        )
                        // The percentage cannot be both 0.0 and 100.0, so exactly one status is
                        // written.
                        if (isNeverPlayed) {
                            // Never listened
                            putInt(
                                "android.media.extra.PLAYBACK_STATUS",
                                MediaConstants.EXTRAS_VALUE_COMPLETION_STATUS_NOT_PLAYED
                            )
                        } else if (isFullyPlayed) {
                            // Fully listened to
                            putInt(
                                "android.media.extra.PLAYBACK_STATUS",
                                MediaConstants.EXTRAS_VALUE_COMPLETION_STATUS_FULLY_PLAYED
                            )
                        } else {
                            // Partially listened to
                            putInt(
                                "android.media.extra.PLAYBACK_STATUS",
                                MediaConstants.EXTRAS_VALUE_COMPLETION_STATUS_PARTIALLY_PLAYED
                            )
                        }
                    })
                    .build()
            )
            .build()
    }
}
