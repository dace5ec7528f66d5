/*
 * Reads and writes PrismicDocumentData as a JSON object with the keys external_link, video and
 * links, passing each value to a nullable Moshi adapter. fromJson accepts the keys in any order
 * and skips unknown ones. It records which keys appeared in a bit mask, and the mask picks either
 * the plain constructor or a cached default-arguments constructor.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrismicDocumentDataJsonAdapter(moshi: Moshi) : JsonAdapter<PrismicDocumentData>() {
    /**
     * selectName returns a key's index in this list, and the when in fromJson matches on it: 0 is
     * external_link, 1 is video and 2 is links.
     */
    private val options = JsonReader.Options.of("external_link", "video", "links")
    private val nullablePrismicLinkAdapter: JsonAdapter<PrismicLink?> = moshi.adapter(PrismicLink::class.java, emptySet(), "externalLink")
    private val nullablePrismicVideoAdapter: JsonAdapter<PrismicVideo?> = moshi.adapter(PrismicVideo::class.java, emptySet(), "video")
    private val nullableListOfPrismicLinkWithTextAdapter =
        moshi.adapter<List<PrismicLinkWithText>?>(
            Types.newParameterizedType(List::class.java, PrismicLinkWithText::class.java),
            emptySet(),
            "links"
        )

    @Volatile
    private var constructorRef: Constructor<PrismicDocumentData>? = null

    override fun fromJson(reader: JsonReader): PrismicDocumentData {
        var externalLink: PrismicLink? = null
        var video: PrismicVideo? = null
        var links: List<PrismicLinkWithText>? = null
        // The mask starts with every bit set, and each key read clears its own bit (1, 2 or 4), so
        // a bit still set means the property takes its default. An explicit JSON null still clears
        // the bit.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { externalLink = nullablePrismicLinkAdapter.fromJson(reader); mask = mask and 1.inv() }
                1 -> { video = nullablePrismicVideoAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { links = nullableListOfPrismicLinkWithTextAdapter.fromJson(reader); mask = mask and 4.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // All three properties were present, so the primary constructor can be used directly
        if (mask == 7.inv()) {
            return PrismicDocumentData(externalLink, video, links)
        }
        // Example: {"video":{}} leaves mask at ~2, so bits 1 and 4 stay set and this constructor
        // gives externalLink and links their declared defaults; null is passed for the marker
        // parameter.
        val localConstructor = constructorRef
            ?: PrismicDocumentData::class.java.getDeclaredConstructor(
                PrismicLink::class.java,
                PrismicVideo::class.java,
                java.util.List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        return localConstructor.newInstance(externalLink, video, links, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: PrismicDocumentData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are written even when their values are null; whether nulls reach the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("external_link"); nullablePrismicLinkAdapter.toJson(writer, value_.externalLink)
        writer.name("video"); nullablePrismicVideoAdapter.toJson(writer, value_.video)
        writer.name("links"); nullableListOfPrismicLinkWithTextAdapter.toJson(writer, value_.links)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PrismicDocumentData)"
}
