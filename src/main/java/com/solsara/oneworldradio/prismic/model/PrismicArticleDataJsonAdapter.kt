/*
 * Converts PrismicArticleData to and from JSON with six known keys, passing each value to a Moshi
 * adapter for its type. fromJson reads the object in one pass, stores values in locals and clears
 * one mask bit per key it sees; unknown keys are skipped. After the loop, the mask decides whether
 * the plain constructor is enough or a reflectively found constructor must supply defaults for
 * absent keys. toJson always writes all six keys in declaration order.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

class PrismicArticleDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PrismicArticleData>() {
  /**
   * Index order must match the branches in fromJson: 0 tag, 1 title, 2 subtitle, 3 date, 4
   * cover_image, 5 slices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tag", "title", "subtitle", "date",
      "cover_image", "slices")

  /**
   * One nullable string adapter serves tag, title and subtitle; the "tag" argument only names it
   * in error messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, setOf(), "tag")

  private val nullableZonedDateTimeAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java, setOf(), "date")

  private val nullablePrismicImageAdapter: JsonAdapter<PrismicImage?> =
      moshi.adapter(PrismicImage::class.java, setOf(), "coverImage")

  private val listOfPrismicArticleSliceAdapter: JsonAdapter<List<PrismicArticleSlice>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PrismicArticleSlice::class.java),
      setOf(), "slices")

  /**
   * The constructor is found on the first incomplete object and reused; Volatile publishes it to
   * other threads.
   */
  @Volatile
  private var constructorRef: Constructor<PrismicArticleData>? = null

  /**
   * The capacity of 40 is the exact length of the result: 21 characters for the prefix, 18 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PrismicArticleData").append(')') }

  override fun fromJson(reader: JsonReader): PrismicArticleData {
    var tag: String? = null
    var title: String? = null
    var subtitle: String? = null
    var date: ZonedDateTime? = null
    var coverImage: PrismicImage? = null
    var slices: List<PrismicArticleSlice>? = null
    // Bits 0 through 5 match the six parameters in order. Each starts set and is cleared once its
    // key is read, even if the value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          tag = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          subtitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // Turning the JSON value into a ZonedDateTime depends on whatever adapter the Moshi
          // instance has for that type.
          date = nullableZonedDateTimeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          coverImage = nullablePrismicImageAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // Unlike the other five fields, slices rejects an explicit null with an exception; only
          // a missing key gets the empty-list default.
          slices = listOfPrismicArticleSliceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "slices", "slices", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The value 0xffffffc0 has all six low bits cleared, meaning every key was present. For
    // example, {"title":"A","slices":[]} leaves 0xffffffdd, so tag, subtitle, date and coverImage
    // go to their null defaults through the reflective branch.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PrismicArticleData(
        tag = tag,
        title = title,
        subtitle = subtitle,
        date = date,
        coverImage = coverImage,
        slices = slices!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: PrismicArticleData::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, ZonedDateTime::class.java,
          PrismicImage::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Parameter order must match the getDeclaredConstructor types above, followed by the mask
      // and a null marker.
      return localConstructor.newInstance(
          tag,
          title,
          subtitle,
          date,
          coverImage,
          slices,
          mask0,
          null
      )
    }
  }

  /**
   * Null fields are passed to the nullable adapters, so whether they appear in the output depends
   * on the writer's null setting.
   */
  override fun toJson(writer: JsonWriter, value_: PrismicArticleData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tag")
    nullableStringAdapter.toJson(writer, value_.tag)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("date")
    nullableZonedDateTimeAdapter.toJson(writer, value_.date)
    writer.name("cover_image")
    nullablePrismicImageAdapter.toJson(writer, value_.coverImage)
    writer.name("slices")
    listOfPrismicArticleSliceAdapter.toJson(writer, value_.slices)
    writer.endObject()
  }
}
