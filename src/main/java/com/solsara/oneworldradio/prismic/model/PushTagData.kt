/*
 * Holds a push tag's name and category, both declared as non-null strings.
 */
package com.solsara.oneworldradio.prismic.model

data class PushTagData(
    val name: String,
    val category: String
)
