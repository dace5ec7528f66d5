/*
 * Pairs a page's uid with its data, both required, unlike Document's nullable data.
 */
package com.solsara.oneworldradio.prismic.model

data class DynamicPage(
    val uid: String,
    val data: DynamicPageData
)
