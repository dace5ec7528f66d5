/*
 * Holds an image as a Base64 string, serialized through a generated Moshi adapter.
 */
package com.solsara.oneworldradio.radio.metadata

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Base64Image(val base64String: String)
