/*
 * Loads a map from country code to name out of the countries.json asset once, at construction, and
 * answers every lookup from memory.
 */
package com.solsara.oneworldradio.audience

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CountryRepo(context: Context, moshi: Moshi) {

    private val countries: Map<String, String>

    init {
        val adapter = moshi.adapter<Map<String, String>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java
            )
        )
        countries = context.assets.open("countries.json")
            .bufferedReader()
            .use { it.readText() }
            .let { adapter.fromJson(it)!! }
    }

    /**
     * Codes missing from the asset return an empty string rather than null, and lookups are case
     * sensitive.
     */
    fun getCountryName(code: String) = countries.getOrDefault(code, "")
}
