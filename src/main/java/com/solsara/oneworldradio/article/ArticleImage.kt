/*
 * Holds an image's optional URL and alt text plus its width and height.
 */
package com.solsara.oneworldradio.article

data class ArticleImage(val url: String?, val altText: String? = null, val width: Int, val height: Int) {
}
