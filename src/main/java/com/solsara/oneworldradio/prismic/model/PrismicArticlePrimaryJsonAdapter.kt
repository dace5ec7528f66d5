/*
 * Converts PrismicArticlePrimary to and from JSON with Moshi, mapping snake_case keys such as
 * center_text and item_id onto the Kotlin properties. fromJson reads the object key by key through
 * the options table. It hands each value to a child adapter that was obtained from Moshi once, at
 * construction. It also records in a bitmask which keys appeared, and that mask picks the
 * constructor. toJson writes all seven properties back in a fixed order under the same JSON names.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrismicArticlePrimaryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PrismicArticlePrimary>() {
    /**
     * selectName returns the index of the matching name, and that index is the branch number in
     * fromJson, so this list and those branches must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text",
          "image",
          "center_text",
          "full_width_block",
          "quote",
          "author",
          "item_id")

    private val listOfPrismicArticleTextAdapter: JsonAdapter<List<PrismicArticleText>> =
          moshi.adapter(Types.newParameterizedType(List::class.java, PrismicArticleText::class.java),
          emptySet(), "text")

    private val nullablePrismicImageAdapter: JsonAdapter<PrismicImage?> =
          moshi.adapter(PrismicImage::class.java, emptySet(), "image")

    /**
     * Serves both center_text and full_width_block; the String adapter below likewise serves
     * quote, author and item_id.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
          moshi.adapter(Boolean::class.javaObjectType, emptySet(), "centerText")

    private val nullableStringAdapter: JsonAdapter<String?> =
          moshi.adapter(String::class.java, emptySet(), "quote")

    @Volatile
    private var constructorRef: Constructor<PrismicArticlePrimary>? = null

    /**
     * 43 is the exact result length: 21 prefix characters, 21 for the class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("PrismicArticlePrimary").append(')')
    }

    override fun fromJson(reader: JsonReader): PrismicArticlePrimary {
        var text: List<PrismicArticleText>? = null
        var image: PrismicImage? = null
        var centerText: Boolean? = null
        var fullWidthBlock: Boolean? = null
        var quote: String? = null
        var author: String? = null
        var itemId: String? = null
        // Bits 0 to 6 stand for the properties in options order and start set; a bit is cleared
        // when its key is read, even if the value is null. An object with only text and quote
        // clears bits 0 and 4, leaving -18.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    text = listOfPrismicArticleTextAdapter.fromJson(reader)
                    // An explicit null for text is rejected, whereas an absent text key only
                    // leaves bit 0 set.
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    image = nullablePrismicImageAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    centerText = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    fullWidthBlock = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    quote = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    author = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    itemId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 is -1 with all seven low bits cleared, so every key appeared and the plain
        // constructor is used; text!! cannot throw because bit 0 is cleared only after the null
        // check.
        if (mask0 == 0xffffff80.toInt()) {
            return PrismicArticlePrimary(text!!, image, centerText, fullWidthBlock, quote, author,
                itemId)
        } else {
            // Otherwise Kotlin's default-argument constructor is called with the mask and a
            // marker; for each set bit it uses the parameter's declared default instead of the
            // passed value.
            var localConstructor: Constructor<PrismicArticlePrimary>? = this.constructorRef
            if (localConstructor == null) {
                localConstructor = PrismicArticlePrimary::class.java.getDeclaredConstructor(List::class.java,
                    PrismicImage::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            return localConstructor.newInstance(text,
                image,
                centerText,
                fullWidthBlock,
                quote,
                author,
                itemId,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PrismicArticlePrimary?) {
        if (value_ == null) {
            // A null root is refused; wrapping the adapter with nullSafe() writes JSON null
            // instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        listOfPrismicArticleTextAdapter.toJson(writer, value_.text)
        writer.name("image")
        // Whether a null property still gets its name written depends on the writer's
        // serializeNulls setting.
        nullablePrismicImageAdapter.toJson(writer, value_.image)
        writer.name("center_text")
        nullableBooleanAdapter.toJson(writer, value_.centerText)
        writer.name("full_width_block")
        nullableBooleanAdapter.toJson(writer, value_.fullWidthBlock)
        writer.name("quote")
        nullableStringAdapter.toJson(writer, value_.quote)
        writer.name("author")
        nullableStringAdapter.toJson(writer, value_.author)
        writer.name("item_id")
        nullableStringAdapter.toJson(writer, value_.itemId)
        writer.endObject()
    }
}
