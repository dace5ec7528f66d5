/*
 * Reads and writes PrismicReference JSON objects with the keys id, uid, type and data through
 * Moshi delegate adapters. fromJson clears one bit of mask0 for each key seen. It then calls the
 * constructor directly when all four keys appeared, and otherwise uses the defaults-aware
 * constructor, found reflectively and cached in constructorRef. toJson writes all four keys in the
 * same order.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrismicReferenceJsonAdapter(moshi: Moshi) : JsonAdapter<PrismicReference>() {
    /**
     * Indices 0 to 3 of these names are the branch labels of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "uid", "type", "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "id")

    private val nullablePrismicCardTypeAdapter: JsonAdapter<PrismicCardType?> =
            moshi.adapter<PrismicCardType?>(PrismicCardType::class.java, emptySet(), "type")

    private val nullablePrismicDataAdapter: JsonAdapter<PrismicData?> =
            moshi.adapter<PrismicData?>(PrismicData::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<PrismicReference>? = null

    /**
     * 38 is the length of GeneratedJsonAdapter(PrismicReference): 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PrismicReference").append(')')
    }

    override fun fromJson(reader: JsonReader): PrismicReference {
        reader.beginObject()
        var id: String? = null
        var uid: String? = null
        var type: PrismicCardType? = null
        var data: PrismicData? = null
        // Bits 1, 2, 4 and 8 stand for id, uid, type and data in constructor order. Each is
        // cleared when its key is read, including when the value is JSON null.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    uid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    type = nullablePrismicCardTypeAdapter.fromJson(reader)
                            .also { mask0 = mask0 and 4.inv() }
                }
                3 -> {
                    data = nullablePrismicDataAdapter.fromJson(reader)
                            .also { mask0 = mask0 and 8.inv() }
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF0 means all four low bits were cleared. For example, input with only id and
        // type gives -1 & ~1 & ~4 = 0xFFFFFFFA, so the reflective branch runs and uid and data
        // take their declared defaults, which in PrismicReference are null.
        if (mask0 == 0xFFFFFFF0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PrismicReference(
                    id = id,
                    uid = uid,
                    type = type,
                    data = data
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PrismicReference> = this.constructorRef ?: PrismicReference::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, PrismicCardType::class.java, PrismicData::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) .also { this.constructorRef = it }
            // The argument order matches the looked-up parameter list: the four properties, then
            // the mask as the primitive int, then null for the marker.
            return localConstructor.newInstance(id, uid, type, data, mask0,  /*DefaultConstructorMarker*/
                    null)
        }
    }

    /**
     * Writes all four keys even when their values are null, leaving null handling to the delegate
     * adapters and the writer.
     */
    override fun toJson(writer: JsonWriter, value_: PrismicReference?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("uid")
        nullableStringAdapter.toJson(writer, value_.uid)
        writer.name("type")
        nullablePrismicCardTypeAdapter.toJson(writer, value_.type)
        writer.name("data")
        nullablePrismicDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
