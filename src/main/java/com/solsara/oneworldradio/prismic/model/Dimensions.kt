/*
 * Holds an image's pixel width and height, both required.
 */
package com.solsara.oneworldradio.prismic.model

data class Dimensions(
        val width: Int,
        val height: Int
)
