package com.solsara.oneworldradio.radio.stream.api

import android.net.Uri
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.solsara.oneworldradio.radio.stream.api.model.ImageRef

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
}
