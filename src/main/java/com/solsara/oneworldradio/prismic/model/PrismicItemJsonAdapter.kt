/*
 * Reads and writes PrismicItem objects as JSON with Moshi, mapping eighteen snake_case keys such
 * as clip_id and image_1 onto the item's properties. fromJson walks the object once and hands each
 * value to a delegate adapter chosen by type. It also records in an integer bitmask which keys
 * appeared. When every key was seen it calls the plain constructor; otherwise it calls a
 * reflectively found, cached constructor that applies defaults for the absent ones. toJson names
 * the same eighteen keys in the same fixed order. The delegate adapters are resolved once from the
 * Moshi instance passed in and shared by both directions.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.solsara.oneworldradio.radio.Station
import java.lang.reflect.Constructor

/**
 * Every property is handled as nullable here, so no key is required and no unexpectedNull or
 * missingProperty error can come out of fromJson.
 */
class PrismicItemJsonAdapter(moshi: Moshi) : JsonAdapter<PrismicItem>() {
    /**
     * Position n in this list is branch n of the when below and bit n of the mask, so adding or
     * reordering keys means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "styling", "clip_id", "playlist_id", "reference", "station",
        "title", "image", "call_to_action_text", "active", "deeplink_id", "video", "description", "schedule",
        "image_1", "image_2", "image_3", "image_4", "image_5"
    )

    /**
     * This one String? delegate serves all seven string keys; the third argument is only the
     * property name Moshi reports if the lookup fails, so the first key's name stands for all of
     * them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "styling")
    private val nullablePrismicReferenceAdapter: JsonAdapter<PrismicReference?> =
        moshi.adapter(PrismicReference::class.java, emptySet(), "reference")
    private val nullableStationAdapter: JsonAdapter<Station?> =
        moshi.adapter(Station::class.java, emptySet(), "station")
    private val nullablePrismicImageAdapter: JsonAdapter<PrismicImage?> =
        moshi.adapter(PrismicImage::class.java, emptySet(), "image")
    /**
     * javaObjectType asks for the boxed java.lang.Boolean, matching both the Boolean? property and
     * the constructor parameter type looked up in fromJson.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "active")
    private val nullablePrismicVideoAdapter: JsonAdapter<PrismicVideo?> =
        moshi.adapter(PrismicVideo::class.java, emptySet(), "video")

    @Volatile
    private var constructorRef: Constructor<PrismicItem>? = null

    override fun fromJson(reader: JsonReader): PrismicItem {
        // A key that is absent and a key explicitly set to JSON null both leave these locals null;
        // only the mask tells the two cases apart.
        var styling: String? = null
        var clipId: String? = null
        var playlistId: String? = null
        var reference: PrismicReference? = null
        var station: Station? = null
        var title: String? = null
        var image: PrismicImage? = null
        var callToActionText: String? = null
        var active: Boolean? = null
        var deeplinkId: String? = null
        var video: PrismicVideo? = null
        var description: String? = null
        var schedule: PrismicReference? = null
        var image1: PrismicImage? = null
        var image2: PrismicImage? = null
        var image3: PrismicImage? = null
        var image4: PrismicImage? = null
        var image5: PrismicImage? = null
        // Each bit stays set while its property is absent, so defaults can be applied
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key without
            // consuming the name, which is why skipName must run before skipValue.
            val sel = reader.selectName(options)
            when (sel) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A repeated key overwrites the earlier value, and its bit is already clear. A
                    // key present as JSON null also clears its bit, so the property receives null
                    // instead of its default.
                    styling = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }

                1 -> {
                    clipId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }

                2 -> {
                    playlistId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }

                3 -> {
                    reference = nullablePrismicReferenceAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }

                4 -> {
                    station = nullableStationAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }

                5 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }

                6 -> {
                    image = nullablePrismicImageAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }

                7 -> {
                    callToActionText = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 7).inv()
                }

                8 -> {
                    active = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and (1 shl 8).inv()
                }

                9 -> {
                    deeplinkId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 9).inv()
                }

                10 -> {
                    video = nullablePrismicVideoAdapter.fromJson(reader)
                    mask = mask and (1 shl 10).inv()
                }

                11 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 11).inv()
                }

                12 -> {
                    schedule = nullablePrismicReferenceAdapter.fromJson(reader)
                    mask = mask and (1 shl 12).inv()
                }

                13 -> {
                    image1 = nullablePrismicImageAdapter.fromJson(reader)
                    mask = mask and (1 shl 13).inv()
                }

                14 -> {
                    image2 = nullablePrismicImageAdapter.fromJson(reader)
                    mask = mask and (1 shl 14).inv()
                }

                15 -> {
                    image3 = nullablePrismicImageAdapter.fromJson(reader)
                    mask = mask and (1 shl 15).inv()
                }

                16 -> {
                    image4 = nullablePrismicImageAdapter.fromJson(reader)
                    mask = mask and (1 shl 16).inv()
                }

                17 -> {
                    image5 = nullablePrismicImageAdapter.fromJson(reader)
                    mask = mask and (1 shl 17).inv()
                }

                else -> {}
            }
        }
        reader.endObject()

        // All 18 properties were present: no defaults needed
        if (mask == (0x3FFFF).inv()) {
            // 0x3FFFF has the low 18 bits set, one per key, so mask equals its inverse exactly
            // when bits 0 to 17 were all cleared; bits 18 and up are never touched and stay set.
            // This path avoids reflection entirely.
            return PrismicItem(
                styling, clipId, playlistId, reference, station, title, image, callToActionText, active,
                deeplinkId, video, description, schedule, image1, image2, image3, image4, image5
            )
        }

        // Otherwise the Kotlin defaults constructor is used: the eighteen property types in
        // declaration order, then an Int whose set bits mark parameters to fill from their
        // defaults, then a marker type. The lookup runs only while constructorRef is still null.
        val localConstructorRef = constructorRef
            ?: PrismicItem::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                PrismicReference::class.java,
                Station::class.java,
                String::class.java,
                PrismicImage::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                PrismicVideo::class.java,
                String::class.java,
                PrismicReference::class.java,
                PrismicImage::class.java,
                PrismicImage::class.java,
                PrismicImage::class.java,
                PrismicImage::class.java,
                PrismicImage::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }

        // The mask is passed as it stands; bits above 17 match no parameter. The trailing null
        // fills the marker parameter. Example: a payload with only styling gives mask -2, so every
        // property except styling takes its default.
        return localConstructorRef.newInstance(
            styling, clipId, playlistId, reference, station, title, image, callToActionText, active,
            deeplinkId, video, description, schedule, image1, image2, image3, image4, image5, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PrismicItem?) {
        // Null items are rejected here; wrapping this adapter with nullSafe() is how a null item
        // gets written as JSON null.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.run {
            beginObject()
            // Each key is named in the same order as options, and each property, null or not, goes
            // to the same delegate that reads it.
            writer.name("styling")
            nullableStringAdapter.toJson(writer, value_.styling)
            writer.name("clip_id")
            nullableStringAdapter.toJson(writer, value_.clipId)
            writer.name("playlist_id")
            nullableStringAdapter.toJson(writer, value_.playlistId)
            writer.name("reference")
            nullablePrismicReferenceAdapter.toJson(writer, value_.reference)
            writer.name("station")
            nullableStationAdapter.toJson(writer, value_.station)
            writer.name("title")
            nullableStringAdapter.toJson(writer, value_.title)
            writer.name("image")
            nullablePrismicImageAdapter.toJson(writer, value_.image)
            writer.name("call_to_action_text")
            nullableStringAdapter.toJson(writer, value_.callToActionText)
            writer.name("active")
            nullableBooleanAdapter.toJson(writer, value_.active)
            writer.name("deeplink_id")
            nullableStringAdapter.toJson(writer, value_.deeplinkId)
            writer.name("video")
            nullablePrismicVideoAdapter.toJson(writer, value_.video)
            writer.name("description")
            nullableStringAdapter.toJson(writer, value_.description)
            writer.name("schedule")
            nullablePrismicReferenceAdapter.toJson(writer, value_.schedule)
            writer.name("image_1")
            nullablePrismicImageAdapter.toJson(writer, value_.image1)
            writer.name("image_2")
            nullablePrismicImageAdapter.toJson(writer, value_.image2)
            writer.name("image_3")
            nullablePrismicImageAdapter.toJson(writer, value_.image3)
            writer.name("image_4")
            nullablePrismicImageAdapter.toJson(writer, value_.image4)
            writer.name("image_5")
            nullablePrismicImageAdapter.toJson(writer, value_.image5)
            endObject()
        }
    }

    /**
     * Label returned when the adapter is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(PrismicItem)"
}
