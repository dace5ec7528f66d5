/*
 * A slice item that pairs an image and a title with a link, keyed by docId.
 */
package com.solsara.oneworldradio.slice

data class ImageItem(
    val docId: String,
    val image: Image,
    val title: String,
    val link: Link
) : Item(docId)
