package com.solsara.oneworldradio.omny.model

/**
 * Pairs a clip id with a saved playback position; no time unit is fixed here.
 */
data class Position(
    val clipId: String,
    val position: Long
)
