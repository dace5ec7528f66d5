/*
 * Describes an image with an optional size, a url and nested width variants, and picks a variant
 * url for a given display width.
 */
package com.solsara.oneworldradio.prismic.model

data class Image(
        val dimensions: Dimensions? = null,
        val url: String? = null,
        val w240: Image? = null,
        val w480: Image? = null,
        val w720: Image? = null,
        val w960: Image? = null,
        val w1200: Image? = null
) {
    /**
     * The w1200 variant is keyed as Int.MAX_VALUE, so it passes any threshold whenever its url is
     * present.
     */
    private val buckets: Map<Int, String?> by lazy {
        mapOf(
                240 to w240?.url,
                480 to w480?.url,
                720 to w720?.url,
                960 to w960?.url,
                Int.MAX_VALUE to w1200?.url
        )
    }

    // Smallest available bucket covering 66% of the width, else the largest available one, else the original url.
    fun getUrl(width: Int): String? {
        // For example, a width of 1000 gives 660, so 720 is chosen if present; a zero or negative
        // width picks the smallest present bucket.
        val threshold = width * 0.66

        return buckets
                .filter { it.value != null }
                .filterKeys { it >= threshold }
                .minByOrNull { it.key }?.value
                ?: buckets.filter { it.value != null }.maxByOrNull { it.key }?.value
                ?: url
    }
}
