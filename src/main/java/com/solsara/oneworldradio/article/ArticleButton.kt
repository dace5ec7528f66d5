/*
 * Article button with optional label, required link and optional social icon.
 */
package com.solsara.oneworldradio.article

import com.solsara.oneworldradio.prismic.model.SocialIcon
import com.solsara.oneworldradio.slice.Link

data class ArticleButton(
    val text: String?,
    val link: Link,
    val socialIcon: SocialIcon? = null
)
