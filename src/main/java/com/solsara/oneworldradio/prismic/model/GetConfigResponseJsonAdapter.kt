/*
 * Converts GetConfigResponse to and from a JSON object keyed only by "results", and passes the
 * list to Moshi's List<PrismicConfig> adapter. While reading, unknown keys are skipped and a mask
 * records whether results was seen. A seen key leads to a direct construction. A missing key leads
 * to the defaults constructor, which is found by reflection on first need and then reused. Writing
 * always emits results, even when the list is empty.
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
 * Moshi JSON adapter for [GetConfigResponse].
 */
class GetConfigResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetConfigResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results")

    private val listOfConfigAdapter: JsonAdapter<List<PrismicConfig>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PrismicConfig::class.java), emptySet(), "results"
    )

    override fun toString() = "GeneratedJsonAdapter(GetConfigResponse)"

    @Volatile
    private var constructorRef: Constructor<GetConfigResponse>? = null

    override fun fromJson(reader: JsonReader): GetConfigResponse? {
        var results: List<PrismicConfig>? = null
        // -1 keeps bit 0 set, which means "use the default for results" unless the key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    results = listOfConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "results", "results", reader
                    )
                    // Setting -2 clears bit 0 so results counts as supplied. A JSON null for
                    // results throws rather than becoming the default.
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
            GetConfigResponse(results!!)
        } else {
            // missing fields fall back to their defaults via the synthetic constructor
            val localConstructorRef = this.constructorRef
            // The volatile field caches the reflective lookup, and a race only repeats it. With no
            // results key the mask is -1, so the constructor fills in emptyList().
            val constructor = localConstructorRef ?: GetConfigResponse::class.java.getDeclaredConstructor(
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            constructor.newInstance(results, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GetConfigResponse?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("results")
        listOfConfigAdapter.toJson(writer, value.results)

        writer.endObject()
    }
}
