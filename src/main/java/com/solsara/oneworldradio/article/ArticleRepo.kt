/*
 * Loads an article from the API and refreshes Omny data for its clips and playlists.
 */
package com.solsara.oneworldradio.article

import com.solsara.oneworldradio.omny.OmnyRepo

import timber.log.Timber

class ArticleRepo(
    private val api: ArticleApi,
    private val omnyRepo: OmnyRepo,
    ) {

    suspend fun loadArticle(uid: String): Article {
        Timber.i("Loading article " + uid)
        val article = api.loadArticle(uid)
        // Completes before returning, so a failure here also fails the load.
        omnyRepo.refreshData(article.clipIds, article.playlistIds)
        return article
    }

    fun getArticleDetailUrl(articleUid: String) = api.getArticleDetailUrl(articleUid)
}
