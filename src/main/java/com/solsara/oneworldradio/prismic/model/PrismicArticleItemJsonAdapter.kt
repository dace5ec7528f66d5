/*
 * Converts PrismicArticleItem to and from JSON objects keyed text, link, social_icon and image,
 * handing each value to a nullable adapter fetched from the Moshi instance at construction.
 * fromJson records in a bit mask which keys were seen. It builds the item through the ordinary
 * constructor when all four appeared, or otherwise through a cached reflective constructor that
 * applies defaults for the rest. toJson writes the four keys back in the same order.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * PrismicArticleItemJsonAdapter.
 */
@Suppress("UNNECESSARY_SAFE_CALL")
class PrismicArticleItemJsonAdapter(moshi: Moshi) : JsonAdapter<PrismicArticleItem>() {
    /**
     * Index order here (0 text, 1 link, 2 social_icon, 3 image) must match the when branches in
     * fromJson and the mask bit each branch clears.
     */
    private val options = JsonReader.Options.of("text", "link", "social_icon", "image")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "text"
    )
    private val nullablePrismicLinkAdapter: JsonAdapter<PrismicLink?> = moshi.adapter(
        PrismicLink::class.java,
        emptySet(),
        "link"
    )
    private val nullableSocialIconAdapter: JsonAdapter<SocialIcon?> = moshi.adapter(
        SocialIcon::class.java,
        emptySet(),
        "socialIcon"
    )
    private val nullablePrismicImageAdapter: JsonAdapter<PrismicImage?> = moshi.adapter(
        PrismicImage::class.java,
        emptySet(),
        "image"
    )

    @Volatile
    private var constructorRef: Constructor<PrismicArticleItem>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PrismicArticleItem").append(')')
    }

    override fun fromJson(reader: JsonReader): PrismicArticleItem {
        var text: String? = null
        var link: PrismicLink? = null
        var socialIcon: SocialIcon? = null
        var image: PrismicImage? = null
        // All bits start set, and each key read clears its own bit (bit 0 text through bit 3
        // image), so a bit still set marks a property left to its default; a repeated key keeps
        // its last value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    link = nullablePrismicLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    socialIcon = nullableSocialIconAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    image = nullablePrismicImageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects included, so the loop
                    // resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only when all four low bits are cleared was every key present, so no defaults are
        // needed.
        if (mask0 == 0xfffffff0.toInt()) {
            return PrismicArticleItem(
                text,
                link,
                socialIcon,
                image
            )
        } else {
            // Example: only text and image present gives mask0 0xfffffff6; bits 1 and 2 stay set,
            // telling the default-argument constructor to default link and socialIcon.
            val localConstructor: Constructor<PrismicArticleItem> = this.constructorRef ?:
            PrismicArticleItem::class.java.getDeclaredConstructor(
                String::class.java,
                    PrismicLink::class.java,
                    SocialIcon::class.java,
                    PrismicImage::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter that follows the mask.
            return localConstructor.newInstance(
                text,
                link,
                socialIcon,
                image,
                mask0,
                null
            )
        }
    }

    @Suppress("UNNECESSARY_NOT_NULL_ASSERTION")
    override fun toJson(writer: JsonWriter, value_: PrismicArticleItem?) {
        // Null input is refused here; callers that need null output must wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("link")
        nullablePrismicLinkAdapter.toJson(writer, value_.link)
        writer.name("social_icon")
        nullableSocialIconAdapter.toJson(writer, value_.socialIcon)
        writer.name("image")
        nullablePrismicImageAdapter.toJson(writer, value_.image)
        writer.endObject()
    }
}
