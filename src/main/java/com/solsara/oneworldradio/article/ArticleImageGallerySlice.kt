/*
 * Article slice carrying a list of images presented as a gallery.
 */
package com.solsara.oneworldradio.article

data class ArticleImageGallerySlice(val images: List<ArticleImage>) : ArticleSlice() {

}
