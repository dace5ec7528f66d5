/*
 * Reads and writes PrismicLink as JSON, mapping link_type to the required type and url and uid to
 * optional strings. fromJson tracks in a bitmask which of url and uid appeared. When both did, it
 * calls the constructor directly. Otherwise it uses a cached reflective constructor that fills the
 * absent ones from their defaults. A missing or null link_type fails on either path. toJson names
 * all three keys in order, each through the same delegate used for reading.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrismicLinkJsonAdapter(moshi: Moshi) : JsonAdapter<PrismicLink>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("link_type", "url", "uid")

    private val prismicLinkTypeAdapter: JsonAdapter<PrismicLinkType> =
        moshi.adapter(PrismicLinkType::class.java, emptySet(), "type")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<PrismicLink>? = null

    override fun fromJson(reader: JsonReader): PrismicLink {
        var type: PrismicLinkType? = null
        var url: String? = null
        var uid: String? = null
        // Bits 1 and 2 stay set while url / uid are absent, so their defaults can be applied
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key yields -1 with its name left unconsumed, so both skipName and
            // skipValue are needed to step over the whole member.
            val sel = reader.selectName(options)
            when (sel) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A null from the link-type adapter fails at once with unexpectedNull, so type
                    // is non-null whenever the key has been read.
                    type = prismicLinkTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type",
                        "link_type",
                        reader
                    )
                }

                1 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }

                2 -> {
                    uid = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }

                else -> {}
            }
        }
        reader.endObject()

        // 6.inv() is -1 with exactly bits 1 and 2 cleared, meaning both url and uid were present.
        // Example: a payload with link_type and url but no uid clears only bit 1, giving -3, which
        // takes the else branch so uid gets its default.
        return when (mask) {
            (6).inv() -> type?.let {
                PrismicLink(
                    type = it,
                    url = url,
                    uid = uid
                )
            } ?: throw Util.missingProperty("type", "link_type", reader)

            else -> {
                // The constructor is looked up and cached before the type check below, so even a
                // payload lacking link_type fills constructorRef before failing.
                val localConstructorRef = constructorRef
                    ?: PrismicLink::class.java.getDeclaredConstructor(
                        PrismicLinkType::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also {
                        constructorRef = it
                    }
                // A non-null val shadows the var for the reflective call; an absent key is
                // reported as missingProperty, distinct from the unexpectedNull raised for an
                // explicit null.
                val type = type ?: throw Util.missingProperty("type", "link_type", reader)

                // The trailing null fills the marker parameter; set bits 1 or 2 in mask make url
                // or uid take their defaults.
                localConstructorRef.newInstance(type, url, uid, mask, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: PrismicLink?) {
        // Null links are rejected; only an adapter wrapped with nullSafe() writes them as JSON
        // null.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.run {
            beginObject()
            writer.name("link_type")
            prismicLinkTypeAdapter.toJson(writer, value_.type)
            writer.name("url")
            nullableStringAdapter.toJson(writer, value_.url)
            writer.name("uid")
            nullableStringAdapter.toJson(writer, value_.uid)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(PrismicLink)"
}
