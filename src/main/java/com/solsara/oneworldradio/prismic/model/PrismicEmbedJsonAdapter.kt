/*
 * Reads and writes PrismicEmbed as a JSON object whose only recognised key is html; any other key
 * is skipped. A mask bit records whether html appeared, so an absent key lets the class default
 * apply while an explicit null is kept as null.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrismicEmbedJsonAdapter(moshi: Moshi) : JsonAdapter<PrismicEmbed>() {
    private val options = JsonReader.Options.of("html")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "html")

    @Volatile
    private var constructorRef: Constructor<PrismicEmbed>? = null

    override fun fromJson(reader: JsonReader): PrismicEmbed {
        var html: String? = null
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { html = nullableStringAdapter.fromJson(reader); mask = mask and 1.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // The property was present, so the primary constructor can be used directly
        if (mask == 1.inv()) {
            return PrismicEmbed(html)
        }
        // This path is reached only when html was absent. For example, {} leaves mask at -1 with
        // bit 1 set. The constructor is stored in constructorRef, so later calls reuse it instead
        // of looking it up again.
        val localConstructor = constructorRef
            ?: PrismicEmbed::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        return localConstructor.newInstance(html, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: PrismicEmbed?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // html is written even when it is null.
        writer.name("html"); nullableStringAdapter.toJson(writer, value_.html)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PrismicEmbed)"
}
