/*
 * Wraps a results list of DynamicPage values, defaulting to an empty list.
 */
package com.solsara.oneworldradio.prismic.model

data class DynamicPagesResult(
    val results: List<DynamicPage> = emptyList()
)
