package com.solsara.oneworldradio.mediacenter

/* Data class for displaying "playing now" information */
data class PlayingNowData(
    val title: String?,
    val subtitle: String?,
    val image: Any?,
    val showFromMetadata: String? = null
)
