/*
 * Holds build settings in a companion object, readable without an instance: the Koin modules to
 * load, base URLs, feature switches, a production switch and page-name strings.
 */
package com.solsara.oneworldradio

import com.solsara.oneworldradio.app.getLiveApiModule
import com.solsara.oneworldradio.app.getOmnyStudioModule
import com.solsara.oneworldradio.app.getPrismicModule
import org.koin.core.module.Module

class Flavor {
    companion object {
        /**
         * Each module getter runs once, on first access to the companion, so every reader shares
         * the same three Module instances.
         */
        val modules: List<Module> = listOf(
            getLiveApiModule(),
            getOmnyStudioModule(),
            getPrismicModule(),
        )

        const val AWS_CLIENT_ID = "YOUR_AWS_CLIENT_ID"

        const val BASE_URL_API_MOUNTPOINT = "https://playout-mountpoint.radio.example"
        const val BASE_URL_API_METADATA = "https://playout-metadata.radio.example/"
        const val BASE_URL_DOCUMENTS = "https://www.radio.example/home/"
        const val BASE_URL_USER = "https://login.radio.example/"

        const val FEATURE_LIBRARY_WITH_ONDEMANDS = true
        const val FEATURE_NATIVE_ARTICLE = false
        const val FEATURE_TRACK_LOG = false

        const val IS_PRODUCTION = true

        const val PAGE_EVENTS = "app-events"
        const val PAGE_LISTEN_LIVE = "app-listen-live"
        const val PAGE_LISTEN_ONDEMAND = "app-listen-ondemand"
        const val PAGE_NEWS = "app-news"
        const val PAGE_UNIVERSE = "app-universe"
    }
}
