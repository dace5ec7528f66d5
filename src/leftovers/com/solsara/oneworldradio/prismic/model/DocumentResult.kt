/*
 * Wraps a results list of Document values, defaulting to an empty list.
 */
package com.solsara.oneworldradio.prismic.model

data class DocumentResult(
        val results: List<Document> = emptyList()
)
