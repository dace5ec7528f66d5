package com.solsara.oneworldradio.slice

/**
 * Link to Article
 */
data class ArticleLink(
    val uid: String
) : Link()
