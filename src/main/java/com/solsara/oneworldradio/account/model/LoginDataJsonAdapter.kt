package com.solsara.oneworldradio.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Automatically generated using Moshi Codegen
 * Do not edit by hand!
 */
class LoginDataJsonAdapter(moshi: Moshi) : JsonAdapter<LoginData>() {

    // Cached defaults constructor, looked up on first use
    @Volatile
    private var constructorRef: Constructor<LoginData>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
            "email",
            "code")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "email")

    override fun toString() = "GeneratedJsonAdapter(" + "LoginData" + ")"

    override fun fromJson(reader: JsonReader): LoginData {
        var email: String? = null
        var code: String? = null
        reader.beginObject()
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    email = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                else -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0x2.inv()) {
            return LoginData(
                    email,
                    code
            )
        }
        else {
            val defaultConstructor = this.constructorRef ?: LoginData::class.java.getDeclaredConstructor(
                  String::class.java,
                  String::class.java,
                  Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            return defaultConstructor.newInstance(
                email,
                code,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LoginData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.endObject()
    }

}
