/*
 * Holds now-playing track details, and any field may be missing.
 */
package com.solsara.oneworldradio.radio.stream

import android.graphics.Bitmap

data class LiveTrackMetadata(
    val track: String?,
    val artist: String?,
    val show: String?,
    val bitmap: Bitmap?
)
