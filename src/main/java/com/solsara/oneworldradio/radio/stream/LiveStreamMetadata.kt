/*
 * Holds a live stream's fixed details: title, suffix, logo URI and an optional bitmap.
 */
package com.solsara.oneworldradio.radio.stream

import android.graphics.Bitmap
import android.net.Uri

data class LiveStreamMetadata(
    val title: String,
    val suffix: String,
    val logoUri: Uri,
    val bitmap: Bitmap? = null
)
