/*
 * Holds one content-block entry decoded by Moshi, with snake_case JSON keys mapped onto Kotlin
 * properties. Every field is optional and defaults to null, except title, which defaults to an
 * empty list.
 */
package com.solsara.oneworldradio.prismic.model

import androidx.recyclerview.widget.DiffUtil
import com.squareup.moshi.Json

data class Item(
    val image: Image? = null,
    @Json(name = "main_image")
    val mainImage: Image? = null,
    @Json(name = "sub_image")
    val subImage: Image? = null,
    @Json(name = "block_item_title")
    val title: List<Text>? = emptyList(),
    @Json(name = "block_item_subtitle") val subtitle: String? = null,
    @Json(name = "block_item_description") val description: String? = null,
    val icon: Icon? = null,
    val badge: String? = null,
    @Json(name = "button_text") val buttonText: String? = null,
    val link: Link? = null,
    @Json(name = "button_link") val buttonLink: Link? = null,
    val title1: String? = null,
) {
    /**
     * Text of the first title element, or null when the title list is null or empty; later
     * elements are ignored.
     */
    val titleText
        get() = this.title?.getOrNull(0)?.text

    companion object {
        /**
         * Both checks use full data-class equality, so DiffUtil matches an old item with a new one
         * only when every field is equal.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Item> = object : DiffUtil.ItemCallback<Item>() {
            override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean =
                oldItem == newItem
        }
    }
}
