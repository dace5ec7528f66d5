/*
 * Declares Retrofit suspend endpoints. One reads the API root to list refs, and four call the
 * documents search endpoint, each taking a ref query parameter.
 */
package com.solsara.oneworldradio.prismic

import com.solsara.oneworldradio.prismic.model.GetArticleResponse
import com.solsara.oneworldradio.prismic.model.GetConfigResponse
import com.solsara.oneworldradio.prismic.model.GetSlicesResponse
import com.solsara.oneworldradio.prismic.model.MasterRefResponse
import com.solsara.oneworldradio.prismic.model.SearchDocumentResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface PrismicApi {
    @GET("/api/v2")
    suspend fun getMasterRef(): MasterRefResponse

    /**
     * The search query is fixed in the path and matches the document whose config_app uid is
     * app-config, so callers supply only the ref.
     */
    @GET("/api/v2/documents/search?q=[[at(my.config_app.uid,\"app-config\")]]")
    suspend fun getConfig(
        @Query("ref") ref: String
    ): GetConfigResponse

    @GET("/api/v2/documents/search")
    suspend fun getArticle(
        @Query("ref") ref: String,
        @Query("q") query: String
    ): GetArticleResponse

    /**
     * Sends the same request shape as getArticle, differing only in the response type decoded.
     */
    @GET("/api/v2/documents/search")
    suspend fun searchDocument(
        @Query("ref") ref: String,
        @Query("q") query: String
    ): SearchDocumentResponse

    @GET("/api/v2/documents/search")
    suspend fun getSlices(
        @Query("ref") ref: String,
        @Query("q") query: String,
        @Query("fetchLinks") fetchLinks: String
    ): GetSlicesResponse
}
