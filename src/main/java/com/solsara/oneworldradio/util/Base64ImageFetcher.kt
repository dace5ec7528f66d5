/*
 * Lets Coil load images carried as Base64 text. The Factory builds one fetcher per request, and
 * fetch turns the text into bytes off the main thread, then hands them to Coil as an in-memory
 * source for its decoders.
 */
package com.solsara.oneworldradio.util

import android.util.Base64
import coil.ImageLoader
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.Options
import com.solsara.oneworldradio.radio.metadata.Base64Image
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.Buffer
import timber.log.Timber

/**
 * Decodes the image bytes carried as Base64 text in a [Base64Image].
 */
class Base64ImageFetcher(private val data: Base64Image, private val options: Options) : Fetcher {

    override suspend fun fetch(): FetchResult {
        val base64 = data.base64String
        // The size check and the decode both run on the IO dispatcher; text over the limit, or
        // malformed Base64 rejected by Base64.decode, fails the request with an exception.
        val bytes = withContext(Dispatchers.IO) {
            // Strings over 500,000 characters are refused before decoding.
            if (base64.length > 500_000) {
                Timber.d("Base64 image string is too large to decode (${base64.length} bytes)")
                throw IllegalArgumentException()
            }
            Base64.decode(base64, Base64.DEFAULT)
        }

        // With no MIME type given, the format is left to Coil's decoders to work out from the
        // bytes.
        return SourceResult(
            source = ImageSource(Buffer().write(bytes), options.context),
            mimeType = null,
            dataSource = DataSource.MEMORY
        )
    }

    class Factory : Fetcher.Factory<Base64Image> {
        override fun create(data: Base64Image, options: Options, imageLoader: ImageLoader): Fetcher =
            Base64ImageFetcher(data, options)
    }
}
