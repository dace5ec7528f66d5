/*
 * Text block variant whose text and spans pass unchanged to TextBlock.
 */
package com.solsara.oneworldradio.article

data class Heading(override val text: String, override val spans: List<Span>): TextBlock(text, spans) {
}
