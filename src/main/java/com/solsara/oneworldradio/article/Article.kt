/*
 * Models an article as optional header fields plus content slices, from which the distinct clip
 * and playlist ids are derived.
 */
package com.solsara.oneworldradio.article

import java.time.ZonedDateTime
import kotlin.collections.emptyList

data class Article(
    val tag: String?,
    val title: String?,
    val subtitle: String?,
    val date: ZonedDateTime?,
    val image: ArticleImage?,
    val slices: List<ArticleSlice> = emptyList()
) {
    /**
     * Computed once on first read; repeated ids collapse.
     */
    val clipIds: Set<String> by lazy {
        slices.filterIsInstance<ArticleClipSlice>()
            .map { it.clipId }
            .toSet()
    }

    val playlistIds: Set<String> by lazy {
        slices.filterIsInstance<ArticlePlaylistSlice>()
            .map { it.playlistId }
            .toSet()
    }
}
