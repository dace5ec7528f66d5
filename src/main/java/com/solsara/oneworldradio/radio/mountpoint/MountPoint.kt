/*
 * Stream endpoint returned by the mount point API: a required URI and tag.
 */
package com.solsara.oneworldradio.radio.mountpoint

import android.net.Uri
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MountPoint(
    val url: Uri,
    val tag: String
)
