/*
 * Article entry that passes all seven constructor values, in order, to SimpleItem, with docId
 * first.
 */
package com.solsara.oneworldradio.slice

/**
 * callToActionText defaults to null, so callers may omit it.
 */
data class ArticleItem(
    val docId: String,
    override val format: SimpleItemFormat,
    override val title: String,
    override val subtitle: String?,
    override val image: Image,
    override val link: ArticleLink,
    override val callToActionText: String? = null
) : SimpleItem(
    docId,
    format,
    title,
    subtitle,
    image,
    link,
    callToActionText
)
