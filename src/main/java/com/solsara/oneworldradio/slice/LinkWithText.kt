/*
 * Pairs a link target with accompanying text.
 */
package com.solsara.oneworldradio.slice

data class LinkWithText(
    val text: String,
    val link: Link
)
