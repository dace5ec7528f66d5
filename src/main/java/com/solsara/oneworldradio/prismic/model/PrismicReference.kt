package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

/**
 * Model for the document's reference to another document.
 */
@JsonClass(generateAdapter = true)
data class PrismicReference(
    /**
     * The ID of the referenced document.
     */
    val id: String? = null,
    /**
     * The UID of the referenced document.
     */
    val uid: String? = null,

    /**
     * The type of the referenced document
     */
    val type: PrismicCardType? = null,

    /**
     * The data field from the referenced document.
     */
    val data: PrismicData? = null
)
