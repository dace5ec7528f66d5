/*
 * Carries one image as a base64-encoded string.
 */
package com.solsara.oneworldradio.radio.stream.api.model

data class ImageResponse(val base64image: String)
