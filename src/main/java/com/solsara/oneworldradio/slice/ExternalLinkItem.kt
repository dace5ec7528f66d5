/*
 * External-link item that forwards each of its fields to SimpleItem; the link is required, not
 * nullable.
 */
package com.solsara.oneworldradio.slice

/**
 * callToActionText defaults to null, so callers may leave it out.
 */
data class ExternalLinkItem(
    val docId: String,
    override val format: SimpleItemFormat,
    override val title: String,
    override val subtitle: String?,
    override val image: Image,
    override val link: WebLink,
    override val callToActionText: String? = null
) : SimpleItem(docId, format, title, subtitle, image, link, callToActionText)
