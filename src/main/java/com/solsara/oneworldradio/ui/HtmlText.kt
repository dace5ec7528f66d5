/*
 * Turns an HTML fragment into a styled Compose AnnotatedString and shows it as Text, opening a
 * link's target when it is tapped. HtmlText parses the markup with Jsoup, and
 * Node.toAnnotatedString then walks the body recursively: each tag pushes a style, appends its
 * converted children, then pops that style. Links carry a "url" string annotation. The composable
 * keeps the latest layout from onTextLayout, so a tap position can be mapped to a character offset
 * and then to that annotation.
 */
package com.solsara.oneworldradio.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextDecoration
import org.jsoup.Jsoup
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

@Composable
fun HtmlText(
    html: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
) {
    // Keyed on html, so the parse and conversion run again only when the markup string changes.
    val annotatedString by remember(html) {
        derivedStateOf {
            val doc = Jsoup.parse(html)
            doc.body().toAnnotatedString()
        }
    }

    val uriHandler = LocalUriHandler.current
    // Filled by onTextLayout after each layout; while it is still null, taps do nothing.
    val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }

    // The tap detector is attached only when some "url" annotation exists, so text without links
    // keeps its default pointer handling.
    val pressModifier = if (annotatedString.getStringAnnotations(0, annotatedString.length - 1)
            .any { it.tag == "url" }
    ) {
        // Keyed on annotatedString, so the gesture handler restarts and reads the new annotations
        // when the content changes.
        Modifier.pointerInput(annotatedString) {
            detectTapGestures { position ->
                layoutResult.value?.let { layoutResult ->
                    val offset = layoutResult.getOffsetForPosition(position)
                    // An empty range at the tapped offset returns the annotations covering that
                    // character; only the first one's tag is checked.
                    annotatedString.getStringAnnotations(start = offset, end = offset)
                        .firstOrNull()
                        ?.let { annotation ->
                            if (annotation.tag == "url") {
                                uriHandler.openUri(annotation.item)
                            }
                        }
                }
            }
        }
    } else Modifier

    Text(
        text = annotatedString,
        modifier = modifier.then(pressModifier),
        style = style,
        onTextLayout = { layoutResult.value = it },
    )
}

/**
 * Children are converted first and appended, which shifts their styles and annotations to the
 * right offsets. Tags without a branch here, such as body, div, span or li, fall to else and keep
 * their text but add no style.
 */
fun Node.toAnnotatedString(): AnnotatedString {
    val builder = AnnotatedString.Builder()
    when (this.nodeName()) {
        "p" -> {
            val paragraphStyle = builder.pushStyle(ParagraphStyle(lineHeightStyle = LineHeightStyle.Default))
            childNodes().forEach { builder.append(it.toAnnotatedString()) }
            builder.pop(paragraphStyle)
            // Appended after the pop, so the newline lies outside the paragraph span.
            builder.append('\n')
        }
        "strong", "b" -> {
            val spanHandle = builder.pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
            childNodes().forEach { builder.append(it.toAnnotatedString()) }
            builder.pop(spanHandle)
        }
        "i", "em" -> {
            val spanHandle = builder.pushStyle(SpanStyle(fontStyle = FontStyle.Italic))
            childNodes().forEach { builder.append(it.toAnnotatedString()) }
            builder.pop(spanHandle)
        }
        "a" -> {
            val spanHandle = builder.pushStyle(SpanStyle(textDecoration = TextDecoration.Underline))
            val url = attr("href")
            // Pushed after the underline, so the argument-less pop below closes this annotation
            // first and the handle then closes the underline. For example, <a href="x">Go</a>
            // yields "Go", underlined, with url "x" over offsets 0 to 2.
            builder.pushStringAnnotation("url", url)
            childNodes().forEach { builder.append(it.toAnnotatedString()) }
            builder.pop()
            builder.pop(spanHandle)
        }
        "ul" -> {
            // The whitespace between items, as in ordinary markup, gets no bullet.
            childNodes()
                .filter { it.childNodes().isNotEmpty() || it.outerHtml().isNotBlank() }
                .forEach { element ->
                    builder.append(" • ")
                    // Each item's inline styles carry over after the bullet.
                    builder.append(element.toAnnotatedString())
                    builder.append('\n')
                }
        }
        "ol" -> {
            // Whitespace text nodes are dropped before indexing, so
            // <ol>\n<li>A</li>\n<li>B</li></ol> gives "1. A\n2. B\n" rather than skipping numbers.
            childNodes()
                .filter { it.childNodes().isNotEmpty() || it.outerHtml().isNotBlank() }
                .forEachIndexed { index, element ->
                    builder.append("${index + 1}. ")
                    builder.append(element.toAnnotatedString())
                    builder.append('\n')
                }
        }
        // The text itself, with entities such as &amp; decoded, not its escaped markup.
        "#text" -> builder.append((this as TextNode).text())
        else -> childNodes().forEach { builder.append(it.toAnnotatedString()) }
    }
    return builder.toAnnotatedString()
}
