/*
 * Reads and writes PrismicLinkWithText as a JSON object with keys link_text and link, and hands
 * the nested link to the PrismicLink adapter obtained from Moshi. Both properties are required and
 * have no defaults, so no bitmask or reflective constructor is needed: fromJson collects the two
 * values and then calls the constructor directly. toJson writes both keys in the same order.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrismicLinkWithTextJsonAdapter(moshi: Moshi) : JsonAdapter<PrismicLinkWithText>() {

    private val options: JsonReader.Options = JsonReader.Options.of("link_text", "link")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "text")
    private val prismicLinkAdapter: JsonAdapter<PrismicLink> =
        moshi.adapter(PrismicLink::class.java, emptySet(), "link")

    override fun fromJson(reader: JsonReader): PrismicLinkWithText {
        var textVal: String? = null
        var linkVal: PrismicLink? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped name and value alike; indices 0 and 1 follow
            // the order in options.
            val sel = reader.selectName(options)
            when (sel) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails immediately with unexpectedNull, and a repeated
                    // key overwrites the earlier value.
                    textVal = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "link_text", reader)
                }
                1 -> {
                    linkVal = prismicLinkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and is reported as missingProperty; text
        // is checked first, so when both are missing the error names link_text.
        return PrismicLinkWithText(
            text = textVal ?: throw Util.missingProperty("text", "link_text", reader),
            link = linkVal ?: throw Util.missingProperty("link", "link", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PrismicLinkWithText?) {
        writer.run {
            // Null values are rejected before anything is written, so the writer is never left
            // with an open object.
            value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            beginObject()
            writer.name("link_text")
            stringAdapter.toJson(writer, value_.text)
            writer.name("link")
            prismicLinkAdapter.toJson(writer, value_.link)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(PrismicLinkWithText)"
}
