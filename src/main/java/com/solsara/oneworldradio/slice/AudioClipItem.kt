package com.solsara.oneworldradio.slice

/**
 * clipId is passed to Item as its docId, so no separate document id exists.
 */
data class AudioClipItem(
    val clipId: String
) : Item(docId = clipId)
