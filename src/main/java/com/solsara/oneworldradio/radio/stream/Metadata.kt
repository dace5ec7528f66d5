/*
 * Base for the now-playing details shown by the mini player, the full player, analytics and the
 * media session. Subclasses derive each display field from the constructor values.
 */
package com.solsara.oneworldradio.radio.stream

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.media3.common.MediaMetadata

abstract class Metadata(
    open val title: String,
    val suffix: String,
    open val imageUri: Uri?,
    open val bitmap: Bitmap? = null,
    open val pillIconColor: Color? = null,
    open val miniPlayerPillText: String = suffix,
) {
    /**
     * This is always the suffix, while miniPlayerPillText may be overridden.
     */
    val pillText: String = suffix

    abstract val pillIconRes: Int?

    abstract val miniPlayerLine1: String
    abstract val miniPlayerLine2: String?

    abstract val maxiPlayerTitle: String?
    abstract val maxiPlayerSubtitle: String?
    abstract val maxiPlayerShow: String?

    abstract val showForAnalytics: String?

    abstract val image: Any?

    abstract val asMediaMetadata: MediaMetadata

    companion object {
        /**
         * These are the keys for the extras bundle of asMediaMetadata.
         */
        const val KEY_CAST_TITLE = "KEY_CAST_TITLE"
        const val KEY_CAST_ARTIST = "KEY_CAST_ARTIST"
        const val KEY_SHOW = "KEY_SHOW"
    }
}
