package com.solsara.oneworldradio.util

import android.content.Context
import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation
import kotlin.math.roundToInt

/**
 * Blurs the image with three passes of a box blur of the given [radius] in pixels, which comes
 * close to a Gaussian blur.
 */
class BlurTransformation(context: Context, private val radius: Float) : Transformation {

    override val cacheKey: String = "${BlurTransformation::class.java.name}-$radius"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val width = input.width
        val height = input.height
        val r = radius.roundToInt().coerceAtLeast(1)
        val pixels = IntArray(width * height)
        input.getPixels(pixels, 0, width, 0, 0, width, height)
        repeat(3) {
            blurLines(pixels, lines = height, length = width, lineStride = width, step = 1, r = r)
            blurLines(pixels, lines = width, length = height, lineStride = 1, step = width, r = r)
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /** Replaces each pixel of each line by the mean of the 2r+1 pixels around it, edges repeated. */
    private fun blurLines(pixels: IntArray, lines: Int, length: Int, lineStride: Int, step: Int, r: Int) {
        val out = IntArray(length)
        val sums = IntArray(4)
        val n = 2 * r + 1
        fun add(color: Int, sign: Int) {
            for (channel in 0 until 4) sums[channel] += sign * (color ushr (channel * 8) and 0xff)
        }
        for (line in 0 until lines) {
            val base = line * lineStride
            fun at(i: Int) = pixels[base + i.coerceIn(0, length - 1) * step]
            sums.fill(0)
            for (k in -r..r) add(at(k), 1)
            for (i in 0 until length) {
                out[i] = (0 until 4).fold(0) { color, channel -> color or (sums[channel] / n shl (channel * 8)) }
                add(at(i + r + 1), 1)
                add(at(i - r), -1)
            }
            for (i in 0 until length) pixels[base + i * step] = out[i]
        }
    }
}
