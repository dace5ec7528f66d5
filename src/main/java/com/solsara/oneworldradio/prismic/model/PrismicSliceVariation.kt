package com.solsara.oneworldradio.prismic.model

/**
 * Constant names are the wire values of a page slice's variation.
 */
enum class PrismicSliceVariation {
    default,
    omnystudioClips,
    omnystudioPlaylist,
    images,
    videos,
    events,
    imagesPortrait,
    imagesSquare,
    liveCenter
}
