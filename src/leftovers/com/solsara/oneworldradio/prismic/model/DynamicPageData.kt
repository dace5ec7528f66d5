/*
 * Holds a dynamic page's body as a list of Slice, defaulting to empty.
 */
package com.solsara.oneworldradio.prismic.model

data class DynamicPageData(
    val body: List<Slice> = emptyList()
)
