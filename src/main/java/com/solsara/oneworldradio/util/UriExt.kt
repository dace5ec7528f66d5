/*
 * Snaps an image Uri's w query parameter to a preset width bucket and scales h to keep the aspect
 * ratio.
 */
package com.solsara.oneworldradio.util

import android.net.Uri
import timber.log.Timber
import kotlin.math.roundToInt

fun Uri.resizeToBucket(width: Int, buckets: List<Int> = listOf(360, 600, 960, 1200).sorted()): Uri {
    val builder = buildUpon()
    // Without numeric w and h, the Uri is returned unchanged.
    val originalWidth = getQueryParameter("w")?.toIntOrNull() ?: return this
    val originalHeight = getQueryParameter("h")?.toIntOrNull() ?: return this
    // First bucket strictly above the requested width, else the largest: 600 gives 960, 2000 gives
    // 1200.
    val bucketWidth = buckets.firstOrNull { it > width } ?: buckets.last()
    val scale = bucketWidth.toFloat() / originalWidth
    // For example, 1000x500 with bucket 960 gives a scale of 0.96 and a height of 480.
    val bucketHeight = (originalHeight * scale).roundToInt()
    // Other parameters are kept, but a repeated name keeps only its first value.
    val originalQuery = queryParameterNames.associateWith(::getQueryParameter).toMutableMap()

    with(builder) {
        clearQuery()
        originalQuery["w"] = bucketWidth.toString()
        originalQuery["h"] = bucketHeight.toString()
        originalQuery.forEach { (key, value) ->
            appendQueryParameter(key, value)
        }
        Timber.d("Scaling image from ${originalWidth}x${originalHeight} to ${bucketWidth}x$bucketHeight (scale=$scale)")
    }
    return builder.build()
}
