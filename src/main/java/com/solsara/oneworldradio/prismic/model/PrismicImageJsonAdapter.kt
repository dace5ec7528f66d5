/*
 * Reads and writes a PrismicImage as a JSON object with the keys url, alt, dimensions and
 * full_card, handing each value to a nullable adapter taken from the supplied Moshi. While
 * reading, a bitmask records which keys appeared. When all four did, the primary constructor is
 * called. Otherwise a reflected defaults constructor is looked up once, cached, and passed the
 * mask so that absent properties keep their declared defaults.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrismicImageJsonAdapter(moshi: Moshi) : JsonAdapter<PrismicImage>() {
    /**
     * The key order fixes the indices that selectName returns below, from 0 for url to 3 for
     * full_card, so reordering here means reordering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "alt", "dimensions", "full_card")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "url"
    )

    private val nullablePrismicDimensionsAdapter: JsonAdapter<PrismicDimensions?> =
        moshi.adapter(PrismicDimensions::class.java, emptySet(), "dimensions")

    private val nullablePrismicImageAdapter: JsonAdapter<PrismicImage?> = moshi.adapter(
        PrismicImage::class.java, emptySet(), "fullCard"
    )

    /**
     * This is set on the first read that lacks a key, and later reads reuse it instead of
     * repeating the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PrismicImage>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PrismicImage)"

    override fun fromJson(reader: JsonReader): PrismicImage? = reader.run {
        var url: String? = null
        var alt: String? = null
        var dimensions: PrismicDimensions? = null
        var fullCard: PrismicImage? = null
        // The mask starts with every bit set. Bits 0 to 3 stand for url, alt, dimensions and
        // full_card, and each is cleared once its key is read, even when the value is null.
        var mask: Int = -1
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    alt = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    dimensions = nullablePrismicDimensionsAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    fullCard = nullablePrismicImageAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // This is true only when all four low bits were cleared; a missing alt, for example,
        // leaves bit 1 set and sends the read to the branch below.
        if (mask == 0xfffffff0.toInt()) {
            return PrismicImage(
                url = url,
                alt = alt,
                dimensions = dimensions,
                fullCard = fullCard
            )
        } else {
            val localConstructorRef = this@PrismicImageJsonAdapter.constructorRef
            // This constructor takes the four values plus the mask and a marker, and a set bit
            // makes it use that parameter's default instead of the null passed in. With only url
            // read, the mask is 0xfffffffe, so alt, dimensions and full_card get their defaults.
            val constructor = localConstructorRef ?: PrismicImage::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, PrismicDimensions::class.java,
                PrismicImage::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { this@PrismicImageJsonAdapter.constructorRef = it }
            return constructor.newInstance(url, alt, dimensions, fullCard, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PrismicImage?) {
        if (value_ == null) {
            // A null image is rejected here, so writing nullable images requires wrapping this
            // adapter in nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("url")
            nullableStringAdapter.toJson(writer, value_.url)
            name("alt")
            nullableStringAdapter.toJson(writer, value_.alt)
            name("dimensions")
            nullablePrismicDimensionsAdapter.toJson(writer, value_.dimensions)
            name("full_card")
            nullablePrismicImageAdapter.toJson(writer, value_.fullCard)
            endObject()
        }
    }
}
