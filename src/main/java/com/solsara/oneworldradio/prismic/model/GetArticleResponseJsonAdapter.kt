/*
 * Reads and writes GetArticleResponse as a JSON object whose only known key is "results", and
 * hands the list itself to Moshi's List<PrismicArticle> adapter. fromJson skips unknown keys and
 * keeps a bit mask of whether results appeared. If results appeared, it calls the normal
 * constructor. If not, it uses the reflective defaults constructor, which is looked up once and
 * cached. toJson always writes the results key.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Moshi JSON adapter for [GetArticleResponse].
 */
class GetArticleResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetArticleResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results")

    private val listOfArticleAdapter: JsonAdapter<List<PrismicArticle>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PrismicArticle::class.java), emptySet(), "results"
    )

    override fun toString() = "GeneratedJsonAdapter(GetArticleResponse)"

    @Volatile
    private var constructorRef: Constructor<GetArticleResponse>? = null

    override fun fromJson(reader: JsonReader): GetArticleResponse? {
        var results: List<PrismicArticle>? = null
        // Bit 0 set means results was not read and must take its default, and -1 has every bit
        // set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    results = listOfArticleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "results", "results", reader
                    )
                    // Clearing bit 0 (-1 becomes -2) marks results as present. An explicit JSON
                    // null throws instead of falling back to the default.
                    mask0 = -2
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return if (mask0 == -2) {
            GetArticleResponse(results!!)
        } else {
            // missing fields fall back to their defaults via the synthetic constructor
            val localConstructorRef = this.constructorRef
            // The volatile cache means concurrent calls at worst repeat the lookup. For {} the
            // mask stays -1, so results arrives as null and the constructor supplies emptyList().
            val constructor = localConstructorRef ?: GetArticleResponse::class.java.getDeclaredConstructor(
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            constructor.newInstance(results, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GetArticleResponse?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("results")
        listOfArticleAdapter.toJson(writer, value.results)

        writer.endObject()
    }
}
