/*
 * Converts PrismicArticleSlice to and from JSON with Moshi, passing each of the four properties to
 * a child adapter obtained once, at construction. fromJson accepts a null or absent slice_type and
 * treats items as optional with a default. It requires primary and variation to be present and
 * non-null. toJson writes all four back under their JSON names.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrismicArticleSliceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PrismicArticleSlice>() {
    /**
     * Indices here are the branch numbers in fromJson, so both must keep the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("slice_type",
          "items",
          "primary",
          "variation")

    private val nullablePrismicArticleSliceTypeAdapter: JsonAdapter<PrismicArticleSliceType?> =
          moshi.adapter(PrismicArticleSliceType::class.java, emptySet(), "sliceType")

    private val listOfPrismicArticleItemAdapter: JsonAdapter<List<PrismicArticleItem>> =
          moshi.adapter(Types.newParameterizedType(List::class.java,
          PrismicArticleItem::class.java), emptySet(), "items")

    private val prismicArticlePrimaryAdapter: JsonAdapter<PrismicArticlePrimary> =
          moshi.adapter(PrismicArticlePrimary::class.java, emptySet(), "primary")

    private val prismicArticleVariationAdapter: JsonAdapter<PrismicArticleVariation> =
          moshi.adapter(PrismicArticleVariation::class.java, emptySet(), "variation")

    /**
     * Cached after the first read that omits items, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<PrismicArticleSlice>? = null

    /**
     * 41 is the exact result length: 21 prefix characters, 19 for the class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PrismicArticleSlice").append(')')
    }

    override fun fromJson(reader: JsonReader): PrismicArticleSlice {
        var sliceType: PrismicArticleSliceType? = null
        var items: List<PrismicArticleItem>? = null
        var primary: PrismicArticlePrimary? = null
        var variation: PrismicArticleVariation? = null
        // Only bit 1, for items, is tracked, since items is the sole constructor parameter with a
        // default; sliceType, primary and variation never change the mask.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed and ignored, so extra payload fields do not fail
                    // the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                // Null and absent slice_type are both accepted and leave sliceType null.
                0 -> sliceType = nullablePrismicArticleSliceTypeAdapter.fromJson(reader)
                1 -> {
                    items = listOfPrismicArticleItemAdapter.fromJson(reader)
                    // An explicit null items is an error; only a missing key falls back to the
                    // empty-list default.
                    if (items == null) {
                        throw Util.unexpectedNull("items", "items", reader)
                    }
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    primary = prismicArticlePrimaryAdapter.fromJson(reader)
                    // Null is rejected at once here, while a missing key is detected after the
                    // object ends.
                    if (primary == null) {
                        throw Util.unexpectedNull("primary", "primary", reader)
                    }
                }
                3 -> {
                    variation = prismicArticleVariationAdapter.fromJson(reader)
                    if (variation == null) {
                        throw Util.unexpectedNull("variation", "variation", reader)
                    }
                }
            }
        }
        reader.endObject()
        // -3 is -1 with bit 1 cleared, meaning items was present, so the direct constructor is
        // used and items!! cannot throw.
        if (mask0 == -3) {
            if (primary == null) {
                throw Util.missingProperty("primary", "primary", reader)
            }
            if (variation == null) {
                throw Util.missingProperty("variation", "variation", reader)
            }
            return PrismicArticleSlice(sliceType, items!!, primary, variation)
        } else {
            // Without an items key the mask stays -1, and the default-argument constructor
            // receives null for items with bit 1 set, so it substitutes emptyList().
            var localConstructor: Constructor<PrismicArticleSlice>? = this.constructorRef
            if (localConstructor == null) {
                localConstructor = PrismicArticleSlice::class.java.getDeclaredConstructor(PrismicArticleSliceType::class.java,
                    List::class.java,
                    PrismicArticlePrimary::class.java,
                    PrismicArticleVariation::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Repeated on this path so that a missing primary or variation is reported as a
            // missing property before the reflective call.
            if (primary == null) {
                throw Util.missingProperty("primary", "primary", reader)
            }
            if (variation == null) {
                throw Util.missingProperty("variation", "variation", reader)
            }
            return localConstructor.newInstance(sliceType,
                items,
                primary,
                variation,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PrismicArticleSlice?) {
        if (value_ == null) {
            // A null root is refused; wrapping the adapter with nullSafe() writes JSON null
            // instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("slice_type")
        nullablePrismicArticleSliceTypeAdapter.toJson(writer, value_.sliceType)
        writer.name("items")
        listOfPrismicArticleItemAdapter.toJson(writer, value_.items)
        writer.name("primary")
        prismicArticlePrimaryAdapter.toJson(writer, value_.primary)
        writer.name("variation")
        prismicArticleVariationAdapter.toJson(writer, value_.variation)
        writer.endObject()
    }
}
