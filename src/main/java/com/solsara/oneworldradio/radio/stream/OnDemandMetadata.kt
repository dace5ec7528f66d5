/*
 * Holds the player and media-session metadata for an on-demand clip. The clip title and subtitle
 * are mapped onto the mini-player, maxi-player and analytics fields, and a Media3 MediaMetadata is
 * built from the same values plus artwork.
 */
package com.solsara.oneworldradio.radio.stream

import android.graphics.Bitmap
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.media3.common.MediaMetadata
import com.solsara.oneworldradio.util.convertToByteArray

data class OnDemandMetadata(
    override val title: String,
    val subtitle: String,
    val onDemandSuffix: String,
    override val imageUri: Uri?,
    override val bitmap: Bitmap? = null
) : Metadata(title, onDemandSuffix, imageUri, bitmap) {

    override val miniPlayerLine1 = title
    override val miniPlayerLine2 = subtitle
    override val maxiPlayerTitle: String? = null
    override val maxiPlayerSubtitle = subtitle
    override val pillIconRes: Int? = null
    override val maxiPlayerShow: String = title

    // For analytics
    override val showForAnalytics = title

    // The bitmap if available, otherwise the image URI
    override val image: Any? = bitmap ?: imageUri

    /**
     * Built once at construction, so copy(bitmap = ...) yields an instance whose artwork data
     * carries that bitmap. The cast extras reverse the roles: KEY_CAST_TITLE gets the subtitle and
     * KEY_CAST_ARTIST the title.
     */
    override val asMediaMetadata: MediaMetadata =
        MediaMetadata.Builder()
            .setTitle(title)
            .setArtist(subtitle)
            .setSubtitle(subtitle)
            .setIsBrowsable(false)
            .setIsPlayable(true)
            .setMediaType(MediaMetadata.MEDIA_TYPE_MUSIC)
            .setArtworkUri(imageUri)
            .setArtworkData(bitmap.convertToByteArray(), MediaMetadata.PICTURE_TYPE_MEDIA)
            .setExtras(
                bundleOf(
                    KEY_CAST_TITLE to subtitle,
                    KEY_CAST_ARTIST to title,
                    KEY_SHOW to title
                )
            )
            .build()
}
