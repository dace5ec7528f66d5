/*
 * Parses a nullable string to a Uri; null input or parse failure yields null.
 */
package com.solsara.oneworldradio.util

import android.net.Uri

fun String?.toSafeUri() = try {
    this?.let(Uri::parse)
} catch (e: Exception) {
    null
}
