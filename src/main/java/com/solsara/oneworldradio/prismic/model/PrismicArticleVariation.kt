package com.solsara.oneworldradio.prismic.model

/**
 * Constant names are the wire values of an article slice's variation.
 */
enum class PrismicArticleVariation {
    default,
    textWithBox,
    onDemandPlaylist,
    imageGallery,
    imageSlideshow
}
