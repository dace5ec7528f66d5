/*
 * Retrofit endpoint that fetches the mount point for a chosen stream type, sent as the "stream"
 * query parameter.
 */
package com.solsara.oneworldradio.radio.mountpoint

import retrofit2.http.GET
import retrofit2.http.Query

interface MountPointApi {
    @GET("/mountpoint")
    suspend fun getMountPoint(
        @Query("stream") stream: MountPointType,
    ): MountPoint
}
