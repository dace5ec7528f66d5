/*
 * Article block carrying raw HTML markup as a single string.
 */
package com.solsara.oneworldradio.article

data class Embed(val html: String): ArticleBlock() {
}
