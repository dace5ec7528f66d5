/*
 * OkHttp interceptor that sends matching Prismic image requests to a CDN host. It translates
 * Prismic's sizing and crop query parameters into the names the CDN expects.
 */
package com.solsara.oneworldradio.util

import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

class PrismicToCdnInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // Only images from the solsara-next repository are rewritten; every other request
        // passes through unchanged.
        if (request.url.host == "images.prismic.io" && request.url.pathSegments.firstOrNull() == "solsara-next") {
            // The original query is dropped, then w and h become width and height. A rect of
            // x,y,width,height is reordered into crop as width,height,x,y, so rect=10,20,300,200
            // becomes crop=300,200,10,20. A rect without exactly four parts adds no crop.
            val url = request.url.newBuilder()
                .host("prismic-assets-cdn.example")
                .removePathSegment(0) // repository segment
                .query("")
                .addQueryParameter("width", request.url.queryParameter("w"))
                .addQueryParameter("height", request.url.queryParameter("h"))
                .also { urlBuilder ->
                    request.url.queryParameter("rect")?.split(",")?.takeIf { it.size == 4 }?.let { (x, y, width, height) ->
                        urlBuilder.addQueryParameter("crop", "$width,$height,$x,$y")
                    }
                }
                .build()
            Timber.d("Replaced Prismic image URL ${request.url} with $url")
            builder.url(url)
        }
        return chain.proceed(builder.build())
    }
}
