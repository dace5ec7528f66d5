/*
 * Adds an Accept-Language header to every request on the client it is installed in. The value
 * joins the default locale's language and a guessed country code, for example "en-GB".
 */
package com.solsara.oneworldradio.app

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Populates Accept-Language header for API calls
 */
class ApiInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.addHeader(HEADER_ACCEPT_LANGUAGE, Locale.getDefault().language + "-" + guessMyCountry())
        return chain.proceed(request.build())
    }

    /**
     * Prefers the mobile network's country, uppercased ("gb" becomes "GB"). If that is empty or
     * the telephony service is unavailable, it falls back to the first configured locale's
     * country, which may itself be empty and give a value like "en-".
     */
    private fun guessMyCountry(): String {
        return ContextCompat.getSystemService(context, TelephonyManager::class.java)?.run {
            if (!TextUtils.isEmpty(networkCountryIso)) {
                networkCountryIso.uppercase(Locale.US)
            } else {
                context.resources.configuration.locales[0].country
            }
        } ?: context.resources.configuration.locales[0].country
    }

    companion object {
        private const val HEADER_ACCEPT_LANGUAGE = "Accept-Language"
    }
}
