/*
 * Article slice carrying a list of images, kept separate from galleries.
 */
package com.solsara.oneworldradio.article

data class ArticleImageSlideshowSlice(val images: List<ArticleImage>) : ArticleSlice(){

}
