/*
 * Pairs a track's artist and title with a reference to its image.
 */
package com.solsara.oneworldradio.radio.stream.api.model

data class Track(
    val artist: String,
    val title: String,
    val imageRef: ImageRef
)
