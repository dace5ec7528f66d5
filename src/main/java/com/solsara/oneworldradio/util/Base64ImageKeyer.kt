package com.solsara.oneworldradio.util

import coil.key.Keyer
import coil.request.Options
import com.solsara.oneworldradio.radio.metadata.Base64Image

/**
 * Coil caches by this key, so images with equal Base64 text share one cached image.
 */
class Base64ImageKeyer : Keyer<Base64Image> {
    override fun key(data: Base64Image, options: Options): String = data.base64String
}
