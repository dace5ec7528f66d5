/*
 * Article slice that carries exactly one required, non-null image.
 */
package com.solsara.oneworldradio.article

data class ArticleImageSlice(val image: ArticleImage) : ArticleSlice(){

}
