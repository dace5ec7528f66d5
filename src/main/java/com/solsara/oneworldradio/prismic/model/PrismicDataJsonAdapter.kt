/*
 * Converts PrismicData to and from a JSON object with Moshi, mapping snake_case keys such as
 * cover_image onto the matching properties. Each property is read or written by a Moshi adapter
 * built once in the constructor, and some of those adapters are shared by several fields of the
 * same type. While reading, fromJson clears one bit of a mask for each key it finds. If every key
 * was seen, it calls the primary constructor directly. Otherwise it calls, by reflection, a
 * constructor that fills in defaults for the absent keys, and caches that constructor in
 * constructorRef.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrismicDataJsonAdapter(moshi: Moshi) : JsonAdapter<PrismicData>() {

    /**
     * selectName returns a key's position in this list, so the when branches in fromJson and the
     * bit each branch clears follow this order. Adding or reordering a key means updating all
     * three.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "subtitle",
        "description",
        "slices",
        "cover_image",
        "image",
        "external_link",
        "thumbnail_title",
        "thumbnail_description",
        "location",
        "date",
        "links",
        "video",
        "tag",
        "duration"
    )

    /**
     * Shared by the seven string properties: title, subtitle, description, thumbnail_title,
     * thumbnail_description, tag and duration. The last argument only names a property for Moshi's
     * error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val listOfPrismicSliceAdapter: JsonAdapter<List<PrismicSlice>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PrismicSlice::class.java),
            emptySet(),
            "slices"
        )

    /**
     * Shared by cover_image and image.
     */
    private val nullablePrismicImageAdapter: JsonAdapter<PrismicImage?> =
        moshi.adapter(PrismicImage::class.java, emptySet(), "coverImage")

    private val nullablePrismicLinkAdapter: JsonAdapter<PrismicLink?> =
        moshi.adapter(PrismicLink::class.java, emptySet(), "externalLink")

    /**
     * Shared by location and date. A JSON null for either is rejected later, in fromJson.
     */
    private val listOfPrismicTextAdapter: JsonAdapter<List<PrismicText>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PrismicText::class.java),
            emptySet(),
            "location"
        )

    private val listOfPrismicLinkWithTextAdapter: JsonAdapter<List<PrismicLinkWithText>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PrismicLinkWithText::class.java),
            emptySet(),
            "links"
        )

    private val nullablePrismicVideoAdapter: JsonAdapter<PrismicVideo?> =
        moshi.adapter(PrismicVideo::class.java, emptySet(), "video")

    /**
     * Reads a single object, keeping the last value when a key is repeated. Absent keys are left
     * to the class defaults.
     */
    override fun fromJson(reader: JsonReader): PrismicData {
        reader.beginObject()

        var title: String? = null
        var subtitle: String? = null
        var description: String? = null
        var slices: List<PrismicSlice>? = null
        var coverImage: PrismicImage? = null
        var image: PrismicImage? = null
        var externalLink: PrismicLink? = null
        var thumbnailTitle: String? = null
        var thumbnailDescription: String? = null
        var location: List<PrismicText>? = null
        var date: List<PrismicText>? = null
        var links: List<PrismicLinkWithText>? = null
        var video: PrismicVideo? = null
        var tag: String? = null
        var duration: String? = null

        // Starts with every bit set; bit i is cleared when key i of options is read. For example,
        // JSON holding only title and slices gives -1 & ~1 & ~8, whose low 15 bits are 0x7FF6. The
        // bits still set mark the parameters that take their defaults.
        var mask0 = -1

        while (reader.hasNext()) {
            // An unknown key returns -1.
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    // An explicit null for slices throws, but a missing slices key is allowed and
                    // falls back to the default.
                    slices = listOfPrismicSliceAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("slices", "slices", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    coverImage = nullablePrismicImageAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    image = nullablePrismicImageAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    externalLink = nullablePrismicLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    thumbnailTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    thumbnailDescription = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    // Like slices: null throws, absence means the default.
                    location = listOfPrismicTextAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("location", "location", reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    date = listOfPrismicTextAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("date", "date", reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    links = listOfPrismicLinkWithTextAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("links", "links", reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    video = nullablePrismicVideoAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    tag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    duration = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }
                -1 -> {
                    // Skipping both the name and its value lets unexpected keys in the response be
                    // ignored instead of failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xffff8000 has the low 15 bits clear, so it matches only when all 15 keys were read at
        // least once. The casts of the four lists then hold, because their bits are cleared only
        // after a non-null value is stored.
        return if (mask0 == 0xffff8000.toInt()) {
            // Fast path: All fields were present
            PrismicData(
                title = title,
                subtitle = subtitle,
                description = description,
                slices = slices as List<PrismicSlice>,
                coverImage = coverImage,
                image = image,
                externalLink = externalLink,
                thumbnailTitle = thumbnailTitle,
                thumbnailDescription = thumbnailDescription,
                location = location as List<PrismicText>,
                date = date as List<PrismicText>,
                links = links as List<PrismicLinkWithText>,
                video = video,
                tag = tag,
                duration = duration
            )
        } else {
            // Slow path: Some fields were missing, use constructor with DEFAULT_CONSTRUCTOR_MARKER
            val constructorLocal = this.constructorRef ?: PrismicData::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                PrismicImage::class.java,
                PrismicImage::class.java,
                PrismicLink::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                PrismicVideo::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            // Missing properties are passed as null, but their bits in mask0 stay set, so the
            // constructor replaces them with the class defaults. The trailing null fills the
            // marker parameter.
            constructorLocal.newInstance(
                title,
                subtitle,
                description,
                slices,
                coverImage,
                image,
                externalLink,
                thumbnailTitle,
                thumbnailDescription,
                location,
                date,
                links,
                video,
                tag,
                duration,
                mask0,
                null
            )
        }
    }

    @Volatile
    private var constructorRef: Constructor<PrismicData>? = null

    /**
     * A null value throws rather than writing JSON null. Every one of the 15 keys is written, in
     * the same order as options, and each nullable property is handed to its adapter even when
     * null.
     */
    override fun toJson(writer: JsonWriter, value: PrismicData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("slices")
        listOfPrismicSliceAdapter.toJson(writer, value.slices)
        writer.name("cover_image")
        nullablePrismicImageAdapter.toJson(writer, value.coverImage)
        writer.name("image")
        nullablePrismicImageAdapter.toJson(writer, value.image)
        writer.name("external_link")
        nullablePrismicLinkAdapter.toJson(writer, value.externalLink)
        writer.name("thumbnail_title")
        nullableStringAdapter.toJson(writer, value.thumbnailTitle)
        writer.name("thumbnail_description")
        nullableStringAdapter.toJson(writer, value.thumbnailDescription)
        writer.name("location")
        listOfPrismicTextAdapter.toJson(writer, value.location)
        writer.name("date")
        listOfPrismicTextAdapter.toJson(writer, value.date)
        writer.name("links")
        listOfPrismicLinkWithTextAdapter.toJson(writer, value.links)
        writer.name("video")
        nullablePrismicVideoAdapter.toJson(writer, value.video)
        writer.name("tag")
        nullableStringAdapter.toJson(writer, value.tag)
        writer.name("duration")
        nullableStringAdapter.toJson(writer, value.duration)
        writer.endObject()
    }

    /**
     * Gives a label for debugging output.
     */
    override fun toString(): String = "GeneratedJsonAdapter(PrismicData)"
}
