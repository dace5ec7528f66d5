/*
 * Converts RegisterResult to and from JSON objects keyed userConfirmed and email. fromJson maps
 * each key to an index through options, reads values with adapters obtained once from Moshi, and
 * uses mask0 to record whether email appeared, so the Kotlin default for email applies only when
 * it did not. toJson writes both keys in a fixed order.
 */
package com.solsara.oneworldradio.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegisterResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RegisterResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("userConfirmed", "email")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "userConfirmed")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "email")

    @Volatile
    private var constructorRef: Constructor<RegisterResult>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "RegisterResult" + ")"

    override fun fromJson(reader: JsonReader): RegisterResult {
        var userConfirmed: Boolean? = null
        var email: String? = null
        // Bit 1 set means email still needs its default; -1 starts with every bit set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for userConfirmed fails here, while a missing key
                    // fails later with missingProperty.
                    userConfirmed = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("userConfirmed", "userConfirmed", reader)
                }
                1 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1 even for an explicit null: -1 and -3 gives -3, so the given
                    // null is kept rather than defaulted.
                    mask0 = mask0 and -3
                }
            }
        }
        reader.endObject()
        // Equals -3 only when email appeared, so the plain constructor is enough.
        if (mask0 == -3) {
            return RegisterResult(
                userConfirmed = userConfirmed ?:
                        throw Util.missingProperty("userConfirmed", "userConfirmed", reader),
                email = email)
        } else {
            val localConstructor: Constructor<RegisterResult> = this.constructorRef ?:
                    RegisterResult::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it}
            // mask0 tells the constructor which arguments to replace with their defaults; the
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(
                userConfirmed ?: throw Util.missingProperty("userConfirmed", "userConfirmed", reader),
                email,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RegisterResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userConfirmed")
        booleanAdapter.toJson(writer, value_.userConfirmed)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }
}
