/*
 * Wraps an integer value that refers to an image; each Track holds one.
 */
package com.solsara.oneworldradio.radio.stream.api.model

data class ImageRef(val value: Int)
