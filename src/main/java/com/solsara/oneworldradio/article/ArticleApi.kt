/*
 * Loads an article by uid and builds its detail URL.
 */
package com.solsara.oneworldradio.article

interface ArticleApi {
    suspend fun loadArticle(uid: String): Article
    fun getArticleDetailUrl(articleUid: String): String
}
