/*
 * Converts PrismicArticle to and from a JSON object whose only recognised key is data, handing its
 * value to a nullable PrismicArticleData adapter from the Moshi instance. fromJson skips other
 * keys and uses a bit mask to choose between the plain constructor and a cached reflective one
 * that defaults data when the key is missing. toJson writes data back under the same key.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * PrismicArticleJsonAdapter.
 */
@Suppress("UNNECESSARY_SAFE_CALL")
class PrismicArticleJsonAdapter(moshi: Moshi) : JsonAdapter<PrismicArticle>() {
    private val options = JsonReader.Options.of("data")
    private val nullablePrismicArticleDataAdapter: JsonAdapter<PrismicArticleData?> = moshi.adapter(
        PrismicArticleData::class.java,
        emptySet(),
        "data"
    )

    @Volatile
    private var constructorRef: Constructor<PrismicArticle>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PrismicArticle").append(')')
    }

    override fun fromJson(reader: JsonReader): PrismicArticle {
        var data: PrismicArticleData? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = nullablePrismicArticleDataAdapter.fromJson(reader)
                    // With a single property, setting the mask directly gives the same value as
                    // clearing bit 0.
                    mask0 = 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If data never appeared, mask0 stays -1 and the reflective path defaults it; an explicit
        // JSON null still takes this branch, with data null.
        if (mask0 == 0xfffffffe.toInt()) {
            return PrismicArticle(
                data
            )
        } else {
            val localConstructor: Constructor<PrismicArticle> = this.constructorRef ?:
            PrismicArticle::class.java.getDeclaredConstructor(
                PrismicArticleData::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                data,
                mask0,
                null
            )
        }
    }

    @Suppress("UNNECESSARY_NOT_NULL_ASSERTION")
    override fun toJson(writer: JsonWriter, value_: PrismicArticle?) {
        // Null input is refused; wrap the adapter with nullSafe to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullablePrismicArticleDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
