/*
 * Holds a list of Ref values that defaults to empty when the JSON omits it.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MasterRefResponse(
    val refs: List<Ref> = emptyList()
)
