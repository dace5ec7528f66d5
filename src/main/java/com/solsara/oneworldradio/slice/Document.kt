/*
 * Closed set of document kinds: an article by uid, an external URL, or a video with an id and a
 * URL.
 */
package com.solsara.oneworldradio.slice

sealed class Document {
    data class Article(val uid: String) : Document()
    data class ExternalLink(val url: String) : Document()
    data class Video(val docId: String, val url: String) : Document()
}
