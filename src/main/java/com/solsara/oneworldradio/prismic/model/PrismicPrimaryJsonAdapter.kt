/*
 * Converts between JSON objects with snake_case keys and PrismicPrimary values using Moshi.
 * fromJson walks the object once and matches each key by its index in options. It hands each value
 * to a per-type delegate adapter and records in the mask0 bits which of seven optional keys were
 * seen. Once the object closes, it calls the PrismicPrimary constructor directly, or, if any of
 * those keys was absent, a defaults-aware constructor found by reflection and cached in
 * constructorRef. toJson writes the same eighteen keys back in the same order. theme and the two
 * alignments must be present and non-null, or reading fails.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.solsara.oneworldradio.slice.Alignment
import com.solsara.oneworldradio.slice.SliceTheme
import java.lang.reflect.Constructor

class PrismicPrimaryJsonAdapter(moshi: Moshi) : JsonAdapter<PrismicPrimary>() {
    /**
     * The position of each name here is the index selectName returns and the when in fromJson
     * branches on, so inserting or reordering a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("theme", "title",
            "title_alignment", "description", "description_alignment", "link_text",
            "link", "playlist_id", "clip_count", "video", "video_title", "video_description",
            "video_image", "audio_title", "audio_description", "audio_image", "button_text",
            "button_url")

    /**
     * Although typed as non-null SliceTheme, its result is still checked in fromJson, because a
     * JSON null comes back as null.
     */
    private val sliceThemeAdapter: JsonAdapter<SliceTheme> = moshi.adapter<SliceTheme>(SliceTheme::class.java, emptySet(),
            "theme")

    /**
     * The last argument is only the property name Moshi uses in error messages, so this one
     * adapter serves every String property even though it is labelled title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "title")

    private val alignmentAdapter: JsonAdapter<Alignment?> = moshi.adapter<Alignment?>(Alignment::class.java,
            emptySet(), "titleAlignment")

    private val nullablePrismicLinkAdapter: JsonAdapter<PrismicLink?> =
            moshi.adapter<PrismicLink?>(PrismicLink::class.java, emptySet(), "link")

    /**
     * javaObjectType requests the boxed Integer adapter, so clip_count can hold null rather than a
     * primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "clipCount")

    private val nullablePrismicVideoAdapter: JsonAdapter<PrismicVideo?> =
            moshi.adapter<PrismicVideo?>(PrismicVideo::class.java, emptySet(), "video")

    private val nullablePrismicImageAdapter: JsonAdapter<PrismicImage?> =
            moshi.adapter<PrismicImage?>(PrismicImage::class.java, emptySet(), "videoImage")

    /**
     * Holds the defaults constructor after its first reflective lookup, so later parses skip
     * getDeclaredConstructor. Volatile makes a reference stored by one thread visible to the
     * others.
     */
    @Volatile
    private var constructorRef: Constructor<PrismicPrimary>? = null

    /**
     * The capacity 36 is exactly the length of GeneratedJsonAdapter(PrismicPrimary): 21 + 14 + 1
     * characters.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PrismicPrimary").append(')')
    }

    override fun fromJson(reader: JsonReader): PrismicPrimary {
        reader.beginObject()
        var theme: SliceTheme? = null
        var title: String? = null
        var titleAlignment: Alignment? = null
        var description: String? = null
        var descriptionAlignment: Alignment? = null
        var linkText: String? = null
        var link: PrismicLink? = null
        var playlistId: String? = null
        var clipCount: Int? = null
        var video: PrismicVideo? = null
        var videoTitle: String? = null
        var videoDescription: String? = null
        var videoImage: PrismicImage? = null
        var audioTitle: String? = null
        var audioDescription: String? = null
        var audioImage: PrismicImage? = null
        var buttonText: String? = null
        var buttonUrl: String? = null
        // Starts with every bit set. Only the seven keys link_text, link, playlist_id, clip_count,
        // video, video_image and audio_image clear a bit (0x20 through 0x200, 0x1000 and 0x8000),
        // and each does so even when its value is JSON null.
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any name not listed there.
            when (reader.selectName(options)) {
                0 -> {
                    theme = sliceThemeAdapter.fromJson(reader)
                    // An explicit JSON null for theme fails at once with unexpectedNull, while an
                    // absent theme is only caught after the loop with missingProperty.
                    if (theme == null) {
                        throw Util.unexpectedNull("theme", "theme", reader)
                    }
                }
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> {
                    titleAlignment = alignmentAdapter.fromJson(reader)
                    // title_alignment, like description_alignment below, rejects JSON null
                    // immediately.
                    if (titleAlignment == null) {
                        throw Util.unexpectedNull("titleAlignment", "title_alignment", reader)
                    }
                }
                3 -> {
                    description = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    descriptionAlignment = alignmentAdapter.fromJson(reader)
                    if (descriptionAlignment == null) {
                        throw Util.unexpectedNull("descriptionAlignment", "description_alignment", reader)
                    }
                }
                // The also block clears bit 5 after assignment, recording that link_text was
                // present.
                5 -> linkText = nullableStringAdapter.fromJson(reader)
                    .also { mask0 = mask0 and 0x20.inv() }
                6 -> link = nullablePrismicLinkAdapter.fromJson(reader)
                    .also { mask0 = mask0 and 0x40.inv() }
                7 -> playlistId = nullableStringAdapter.fromJson(reader)
                    .also { mask0 = mask0 and 0x80.inv() }
                8 -> clipCount = nullableIntAdapter.fromJson(reader)
                    .also { mask0 = mask0 and 0x100.inv() }
                9 -> video = nullablePrismicVideoAdapter.fromJson(reader)
                    .also { mask0 = mask0 and 0x200.inv() }
                // Unlike the image keys, video_title and video_description leave mask0 untouched.
                10 -> videoTitle = nullableStringAdapter.fromJson(reader)
                11 -> videoDescription = nullableStringAdapter.fromJson(reader)
                12 -> videoImage = nullablePrismicImageAdapter.fromJson(reader)
                    .also { mask0 = mask0 and 0x1000.inv() }
                13 -> audioTitle = nullableStringAdapter.fromJson(reader)
                14 -> audioDescription = nullableStringAdapter.fromJson(reader)
                15 -> audioImage = nullablePrismicImageAdapter.fromJson(reader)
                    .also { mask0 = mask0 and 0x8000.inv() }
                16 -> buttonText = nullableStringAdapter.fromJson(reader)
                17 -> buttonUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFF6C1F is -1 with exactly bits 5 to 9, 12 and 15 cleared, so this branch runs only
        // when all seven tracked keys appeared. For example, an object lacking only video leaves
        // bit 9 set, making mask0 0xFFFF6E1F, and the reflective branch below is taken.
        if (mask0 == 0xFFFF6C1F.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PrismicPrimary(
                    theme = theme ?: throw Util.missingProperty("theme", "theme", reader),
                    title = title,
                    titleAlignment = titleAlignment ?: throw Util.missingProperty("titleAlignment", "title_alignment", reader),
                    description = description,
                    descriptionAlignment = descriptionAlignment ?: throw Util.missingProperty("descriptionAlignment", "description_alignment", reader),
                    linkText = linkText,
                    link = link,
                    playlistId = playlistId,
                    clipCount = clipCount,
                    video = video,
                    videoTitle = videoTitle,
                    videoDescription = videoDescription,
                    videoImage = videoImage,
                    audioTitle = audioTitle,
                    audioDescription = audioDescription,
                    audioImage = audioImage,
                    buttonText = buttonText,
                    buttonUrl = buttonUrl
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PrismicPrimary> = this.constructorRef ?: PrismicPrimary::class.java.getDeclaredConstructor(
                SliceTheme::class.java, String::class.java, Alignment::class.java,
                String::class.java, Alignment::class.java, String::class.java,
                PrismicLink::class.java, String::class.java, Int::class.javaObjectType,
                PrismicVideo::class.java, String::class.java, String::class.java,
                PrismicImage::class.java, String::class.java, String::class.java,
                PrismicImage::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) .also { this.constructorRef = it }
            // The arguments must follow the looked-up parameter list: eighteen properties, then
            // mask0 as the primitive int, so the constructor can substitute declared defaults
            // where bits remain set, then null for the marker type. theme and both alignments
            // still throw missingProperty here if absent.
            return localConstructor.newInstance(
                    theme ?: throw Util.missingProperty("theme", "theme", reader),
                    title,
                    titleAlignment ?: throw Util.missingProperty("titleAlignment", "title_alignment", reader),
                    description,
                    descriptionAlignment ?: throw Util.missingProperty("descriptionAlignment", "description_alignment", reader),
                    linkText,
                    link,
                    playlistId,
                    clipCount,
                    video,
                    videoTitle,
                    videoDescription,
                    videoImage,
                    audioTitle,
                    audioDescription,
                    audioImage,
                    buttonText,
                    buttonUrl,
                    mask0,
                    /*DefaultConstructorMarker*/null
            )
        }
    }

    /**
     * Writes every property under its JSON key in options order. Null properties are passed to
     * their delegate adapters rather than skipped, so whether a null key appears is left to those
     * adapters and the writer's settings.
     */
    override fun toJson(writer: JsonWriter, value_: PrismicPrimary?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("theme")
        sliceThemeAdapter.toJson(writer, value_.theme)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("title_alignment")
        alignmentAdapter.toJson(writer, value_.titleAlignment)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("description_alignment")
        alignmentAdapter.toJson(writer, value_.descriptionAlignment)
        writer.name("link_text")
        nullableStringAdapter.toJson(writer, value_.linkText)
        writer.name("link")
        nullablePrismicLinkAdapter.toJson(writer, value_.link)
        writer.name("playlist_id")
        nullableStringAdapter.toJson(writer, value_.playlistId)
        writer.name("clip_count")
        nullableIntAdapter.toJson(writer, value_.clipCount)
        writer.name("video")
        nullablePrismicVideoAdapter.toJson(writer, value_.video)
        writer.name("video_title")
        nullableStringAdapter.toJson(writer, value_.videoTitle)
        writer.name("video_description")
        nullableStringAdapter.toJson(writer, value_.videoDescription)
        writer.name("video_image")
        nullablePrismicImageAdapter.toJson(writer, value_.videoImage)
        writer.name("audio_title")
        nullableStringAdapter.toJson(writer, value_.audioTitle)
        writer.name("audio_description")
        nullableStringAdapter.toJson(writer, value_.audioDescription)
        writer.name("audio_image")
        nullablePrismicImageAdapter.toJson(writer, value_.audioImage)
        writer.name("button_text")
        nullableStringAdapter.toJson(writer, value_.buttonText)
        writer.name("button_url")
        nullableStringAdapter.toJson(writer, value_.buttonUrl)
        writer.endObject()
    }
}
