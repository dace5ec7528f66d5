/*
 * Article slice holding a list of buttons, possibly empty.
 */
package com.solsara.oneworldradio.article

data class ArticleButtonsSlice(
    val buttons: List<ArticleButton>
) : ArticleSlice()
