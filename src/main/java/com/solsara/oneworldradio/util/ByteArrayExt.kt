package com.solsara.oneworldradio.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * The bitmap as PNG bytes, or null when there is no bitmap.
 */
fun Bitmap?.convertToByteArray(): ByteArray? = this?.let { bitmap ->
    ByteArrayOutputStream().use { stream ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        stream.toByteArray()
    }
}

@JvmName("convertBitmapToByteArray")
fun convertToByteArray(bitmap: Bitmap?): ByteArray? = bitmap.convertToByteArray()
