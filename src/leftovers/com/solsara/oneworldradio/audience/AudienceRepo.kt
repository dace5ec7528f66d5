/*
 * Keeps the latest listener in a state flow, seeded with this device's own country flagged as you.
 * While pollAudience is being collected, each country reported through the audience API replaces
 * that value, with names looked up in CountryRepo.
 */
package com.solsara.oneworldradio.audience

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.solsara.oneworldradio.audience.model.Listener
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

class AudienceRepo(
    context: Context,
    private val audienceApi: AudienceApi,
    private val countryRepo: CountryRepo
) {
    /**
     * Computed once at construction, so observeListener has a value before any audience message
     * arrives.
     */
    private val listenerStateFlow = MutableStateFlow(getMyselfAsListener(context))

    private fun getMyselfAsListener(context: Context): Listener {
        val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
        // Prefer the network country, fall back to the device locale
        val countryCode = if (telephonyManager != null && !TextUtils.isEmpty(telephonyManager.networkCountryIso)) {
            // Uppercased so codes match the locale's form, e.g. "de" becomes "DE".
            telephonyManager.networkCountryIso.uppercase(Locale.US)
        } else {
            context.resources.configuration.locales[0].country
        }
        return Listener(countryCode, countryRepo.getCountryName(countryCode), true)
    }

    fun observeListener(): Flow<Listener> = listenerStateFlow

    fun pollAudience(): Flow<Listener> = audienceApi.observeAudience()
        .mapNotNull { msg ->
            val country = msg.payload?.country
            // Messages without a payload or country are dropped; an unknown code still yields a
            // listener, with an empty name.
            country?.let { countryCode -> countryRepo.getCountryName(countryCode)?.let { Listener(country, it) } }
        }
        .onEach { listener ->
            Timber.d("Listener joined: $listener")
            listenerStateFlow.value = listener
        }
}
