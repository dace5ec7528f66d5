/*
 * Per-slice settings: an id, a theme, an optional title, description and link, each text with its
 * alignment, and optional analytics.
 */
package com.solsara.oneworldradio.slice

data class SliceParams(
    val sliceId: String,
    val analytics: AnalyticsParams? = null,
    val theme: SliceTheme,
    val title: String?,
    val titleAlignment: Alignment,
    val description: String?,
    val descriptionAlignment: Alignment,
    val link: LinkWithText?,
)
