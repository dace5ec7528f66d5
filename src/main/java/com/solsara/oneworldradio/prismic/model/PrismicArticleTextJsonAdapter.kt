/*
 * Converts PrismicArticleText to and from a JSON object with Moshi, handing each of its six
 * properties to a delegate adapter for that property's type. fromJson records which properties
 * appeared in a bit mask. When all six appeared it calls the ordinary constructor. Otherwise it
 * passes the mask to the Kotlin defaults constructor, which is looked up once by reflection and
 * cached, so absent properties get their declared defaults. toJson always writes all six names,
 * whatever their values.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrismicArticleTextJsonAdapter(moshi: Moshi): JsonAdapter<PrismicArticleText>() {
    /**
     * The position of each name is the branch number selectName returns in fromJson, so reordering
     * these names means renumbering the when branches and their mask bits.
     */
    private var options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("type", "text", "spans", "url", "altText", "oembed")
    private var nullablePrismicArticlePrimaryTextTypeAdapter: JsonAdapter<PrismicArticlePrimaryTextType?> = moshi.adapter(PrismicArticlePrimaryTextType::class.java, emptySet(), "type")
    private var nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "text")
    /**
     * Spans use an adapter typed as a non-null list, and fromJson rejects a JSON null for spans
     * instead of storing it.
     */
    private var listOfPrismicSpanAdapter: JsonAdapter<List<PrismicSpan>> = moshi.adapter(Types.newParameterizedType(List::class.java, PrismicSpan::class.java), emptySet(), "spans")
    private var nullablePrismicEmbedAdapter: JsonAdapter<PrismicEmbed?> = moshi.adapter(PrismicEmbed::class.java, emptySet(), "oembed")
    /**
     * Volatile so a constructor cached by one thread is visible to others; if two threads race,
     * the lookup just runs twice and stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PrismicArticleText>? = null
    override fun fromJson(reader: com.squareup.moshi.JsonReader): PrismicArticleText {
      var type: PrismicArticlePrimaryTextType? = null
      var text: String? = null
      var spans: List<PrismicSpan>? = null
      var url: String? = null
      var altText: String? = null
      var oembed: PrismicEmbed? = null
      // All bits start set, and reading a property clears its bit: type 1, text 2, spans 4, url 8,
      // altText 0x10, oembed 0x20. A bit still set afterwards marks an absent property.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            type = nullablePrismicArticlePrimaryTextTypeAdapter.fromJson(reader)
            mask0 = mask0 and 1.inv()
          }
          1 -> {
            text = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 2.inv()
          }
          2 -> {
            spans = listOfPrismicSpanAdapter.fromJson(reader)
            // An explicit null for spans throws, naming the property and the JSON path; only a
            // missing spans key falls back to a default.
            if (spans == null) {
              throw Util.unexpectedNull("spans", "spans", reader)
            }
            mask0 = mask0 and 4.inv()
          }
          3 -> {
            url = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 8.inv()
          }
          4 -> {
            altText = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x10.inv()
          }
          5 -> {
            oembed = nullablePrismicEmbedAdapter.fromJson(reader)
            mask0 = mask0 and 0x20.inv()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // A name not in options is consumed together with its value, so the loop resumes at
            // the next property.
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // 0xffffffc0 means the six low bits are cleared, so every property was read. For example, an
      // object with only text and spans leaves bits 1, 8, 0x10 and 0x20 set, giving 0xfffffff9,
      // which takes the else branch.
      if (mask0 == 0xffffffc0.toInt()) {
        return PrismicArticleText(
            type = type,
            text = text,
            spans = spans as List<PrismicSpan>,
            url = url,
            altText = altText,
            oembed = oembed
        )
      } else {
        @Suppress("UNCHECKED_CAST")
        var localConstructor: Constructor<PrismicArticleText>? = this.constructorRef
        if (localConstructor == null) {
          // The parameters are the six properties, then the int mask whose set bits select
          // defaults, then the marker type, which is passed as null.
          localConstructor = PrismicArticleText::class.java.getDeclaredConstructor(PrismicArticlePrimaryTextType::class.java, String::class.java, List::class.java, String::class.java, String::class.java, PrismicEmbed::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructorRef = localConstructor
        }
        // Absent properties are passed as null here, and their set mask bits tell the constructor
        // to ignore those nulls in favour of the declared defaults.
        return localConstructor.newInstance(
            /* type = */ type,
            /* text = */ text,
            /* spans = */ spans,
            /* url = */ url,
            /* altText = */ altText,
            /* oembed = */ oembed,
            /* mask0 = */ mask0,
            /* DefaultConstructorMarker = */ null)
      }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: PrismicArticleText?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("type")
      nullablePrismicArticlePrimaryTextTypeAdapter.toJson(writer, value.type)
      writer.name("text")
      nullableStringAdapter.toJson(writer, value.text)
      writer.name("spans")
      listOfPrismicSpanAdapter.toJson(writer, value.spans)
      writer.name("url")
      nullableStringAdapter.toJson(writer, value.url)
      writer.name("altText")
      nullableStringAdapter.toJson(writer, value.altText)
      writer.name("oembed")
      nullablePrismicEmbedAdapter.toJson(writer, value.oembed)
      writer.endObject()
    }

    override fun toString(): String {
      // The capacity 40 is the exact length: 21 characters for the prefix, 18 for the class name,
      // and 1 for the parenthesis.
      return buildString(40) {
        append("GeneratedJsonAdapter(").append("PrismicArticleText").append(')')
      }
    }
    }
