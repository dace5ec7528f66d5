/*
 * Sealed base for article slices, so a when over them can be exhaustive.
 */
package com.solsara.oneworldradio.article

sealed class ArticleSlice {

}
