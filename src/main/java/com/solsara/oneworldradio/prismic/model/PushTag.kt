/*
 * Wraps optional push tag data, which is null when the JSON leaves it out.
 */
package com.solsara.oneworldradio.prismic.model

data class PushTag(
    val data: PushTagData? = null
)
