/*
 * Retrofit endpoint: a suspending GET to /metadata with tag and stream query parameters, returning
 * a parsed MetadataResponse.
 */
package com.solsara.oneworldradio.radio.metadata

import com.solsara.oneworldradio.radio.mountpoint.MountPointType
import retrofit2.http.GET
import retrofit2.http.Query

interface MetadataApi {
    @GET("/metadata")
    suspend fun getMetadata(
        @Query("tag") tag: String,
        @Query("stream") stream: MountPointType,
    ): MetadataResponse
}
