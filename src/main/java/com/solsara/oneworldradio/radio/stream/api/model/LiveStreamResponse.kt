/*
 * Holds the live stream address, which is null when it is not provided.
 */
package com.solsara.oneworldradio.radio.stream.api.model

import android.net.Uri

data class LiveStreamResponse(val url: Uri? = null)
