/*
 * Payload of an on-demand entry: image and media_url are required, and the title, subtitle and
 * push_tags lists default to empty.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.Json

data class OnDemandData(
    val image: Image,
    val title: List<Text>? = emptyList(),
    val subtitle: List<Text>? = emptyList(),
    @Json(name = "media_url")
    val mediaUrl: Link,
    @Json(name = "push_tags")
    val pushTags: List<PushTagWrapper>? = emptyList()
)
