/*
 * Combines a live stream's fixed details with optional now-playing track details into player
 * fields and a Media3 MediaMetadata. The stream's title, suffix, logo URI and bitmap go to the
 * base class. Where a track field is present it takes priority, and most fields fall back to the
 * stream values when it is absent.
 */
package com.solsara.oneworldradio.radio.stream

import androidx.compose.ui.graphics.Color
import androidx.core.os.bundleOf
import androidx.media3.common.MediaMetadata
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.util.convertToByteArray

data class LiveMetadata(
    val stream: LiveStreamMetadata,
    val track: LiveTrackMetadata? = null,
    override val pillIconColor: Color?,
    override val miniPlayerPillText: String,
) : Metadata(stream.title, stream.suffix, stream.logoUri, stream.bitmap, pillIconColor) {

    override val pillIconRes: Int? = R.drawable.live_indicator

    override val miniPlayerLine1: String =
        if (track == null)
            title
        else
            "${track.track ?: ""} • ${track.artist ?: ""}"

    override val miniPlayerLine2: String? = track?.show
    override val maxiPlayerTitle: String = track?.track ?: title
    override val maxiPlayerSubtitle: String? = track?.artist
    override val maxiPlayerShow: String? = track?.show
    override val showForAnalytics: String? = track?.show

    /**
     * Track artwork wins over the stream bitmap, and both can be null.
     */
    override val image: Any? = track?.bitmap ?: bitmap

    /**
     * This is built once at construction. The cast extras keep the stream title and suffix even
     * while a track overrides the title and artist.
     */
    override val asMediaMetadata: MediaMetadata = MediaMetadata.Builder()
        .setTitle(track?.track ?: title)
        .setArtist(track?.artist ?: suffix)
        .setSubtitle(track?.artist ?: suffix)
        .setStation(title)
        .setIsBrowsable(false)
        .setIsPlayable(true)
        .setMediaType(MediaMetadata.MEDIA_TYPE_RADIO_STATION)
        .setArtworkData(
            convertToByteArray(track?.bitmap ?: bitmap),
            MediaMetadata.PICTURE_TYPE_MEDIA
        )
        .setArtworkUri(imageUri)
        .setExtras(
            bundleOf(
                KEY_CAST_TITLE to title,
                KEY_CAST_ARTIST to suffix,
                KEY_SHOW to track?.show
            )
        )
        .build()
}
