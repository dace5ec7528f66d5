package com.solsara.oneworldradio.slice

/**
 * clipId is passed to Item as its itemId, so no separate document id exists.
 */
data class AudioClipItem(
    val clipId: String
) : Item(itemId = clipId)
