package com.solsara.oneworldradio.prismic.model

/**
 * Constant names are the wire values of a config slice's variation.
 */
enum class PrismicConfigSliceVariation {
    default,
    liveSets
}
