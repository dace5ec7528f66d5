/*
 * Lets Coil load images named by an ImageRef: fetch asks MetadataApi for the image as a Base64
 * string, decodes it on the IO dispatcher and hands the bytes to Coil as a buffered in-memory
 * source.
 */
package com.solsara.oneworldradio.util

import android.util.Base64
import coil.bitmap.BitmapPool
import coil.decode.DataSource
import coil.decode.Options
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.size.Size
import com.solsara.oneworldradio.radio.stream.api.MetadataApi
import com.solsara.oneworldradio.radio.stream.api.model.ImageRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source
import timber.log.Timber
import java.io.ByteArrayInputStream

@Suppress("BlockingMethodInNonBlockingContext")
class ImageRefFetcher(private val metadataApi: MetadataApi) : Fetcher<ImageRef> {

    /**
     * The ref's string form is the cache key, so two refs share an entry only when their toString
     * output matches.
     */
    override fun key(data: ImageRef): String {
        return data.toString()
    }

    override suspend fun fetch(
        pool: BitmapPool,
        data: ImageRef,
        size: Size,
        options: Options
    ): FetchResult {
        // The !! throws if the API returns null or an image without Base64 text, which fails this
        // load.
        val base64 = metadataApi.getImage(data.value)?.base64image!!

        val bytes = withContext(Dispatchers.IO) {
            // Strings longer than 500,000 characters are rejected before any decoding.
            if (base64.length > 500_000) {
                Timber.d("Base64 image string is too large to decode (${base64.length} bytes)")
                throw IllegalArgumentException()
            }
            Base64.decode(base64, Base64.DEFAULT)
        }

        return SourceResult(
            source = ByteArrayInputStream(bytes).source().buffer(),
            mimeType = null,
            dataSource = DataSource.MEMORY
        )
    }
}
