/*
 * Reads and writes PrismicDocument as a JSON object with the keys id, uid, data and type, passing
 * each value to a Moshi adapter. id and data are required: an explicit JSON null fails as soon as
 * it is read, and a missing key fails only after the whole object has been consumed. uid and type
 * are optional and are tracked in a bit mask, which chooses between the plain constructor and a
 * cached default-arguments constructor.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrismicDocumentJsonAdapter(moshi: Moshi) : JsonAdapter<PrismicDocument>() {
    private val options = JsonReader.Options.of("id", "uid", "data", "type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "uid")
    private val prismicDocumentDataAdapter: JsonAdapter<PrismicDocumentData> =
        moshi.adapter(PrismicDocumentData::class.java, emptySet(), "data")
    private val nullablePrismicDocTypeAdapter: JsonAdapter<PrismicDocType?> =
        moshi.adapter(PrismicDocType::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<PrismicDocument>? = null

    override fun fromJson(reader: JsonReader): PrismicDocument {
        var id: String? = null
        var uid: String? = null
        var data: PrismicDocumentData? = null
        var type: PrismicDocType? = null
        // Only uid (bit 2) and type (bit 8) clear bits in the mask; id and data are checked for
        // presence instead, so their bits are never cleared.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id uses a non-null adapter, so a JSON null here throws at once instead of
                // falling back to anything.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> { uid = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> data = prismicDocumentDataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)
                3 -> { type = nullablePrismicDocTypeAdapter.fromJson(reader); mask = mask and 8.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Both optional properties were present, so the primary constructor can be used directly
        if (mask == 10.inv()) {
            return PrismicDocument(id ?: throw Util.missingProperty("id", "id", reader),
                uid, data ?: throw Util.missingProperty("data_", "data", reader), type)
        }
        // Example: {"id":"a","data":{},"type":null} gives mask ~8, which is not ~10 because bit 2
        // is still set, so uid takes its declared default here while type stays null.
        val localConstructor = constructorRef
            ?: PrismicDocument::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                PrismicDocumentData::class.java,
                PrismicDocType::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            uid,
            data ?: throw Util.missingProperty("data_", "data", reader),
            type,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PrismicDocument?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are written in this fixed order, whichever of them were present when the
        // object was read.
        writer.beginObject()
        writer.name("id"); stringAdapter.toJson(writer, value_.id)
        writer.name("uid"); nullableStringAdapter.toJson(writer, value_.uid)
        writer.name("data"); prismicDocumentDataAdapter.toJson(writer, value_.data)
        writer.name("type"); nullablePrismicDocTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PrismicDocument)"
}
