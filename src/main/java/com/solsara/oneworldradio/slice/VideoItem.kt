/*
 * Holds one video entry; docId is passed to Item, while tag and duration may be null.
 */
package com.solsara.oneworldradio.slice

data class VideoItem(
    val docId: String,
    val format: VideoItemFormat,
    val title: String,
    val image: Image,
    val url: String,
    val tag: String?,
    val duration: String?,
) : Item(docId)
