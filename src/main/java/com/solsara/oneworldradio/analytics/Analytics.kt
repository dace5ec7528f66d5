/*
 * Sends named analytics events with string parameters to Firebase Analytics through one shared
 * object. Callers pass the event, parameter and value name constants declared here. Every overload
 * ends in log(event, params), which drops null values, copies the rest into a Bundle and hands it
 * to Firebase. The JSON overload first parses a flat object of string values with Moshi and falls
 * back to no parameters when parsing fails.
 */
package com.solsara.oneworldradio.analytics

import android.os.Bundle
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import timber.log.Timber

/**
 * Used to log analytics events to [FirebaseAnalytics]
 */
object Analytics {

    /**
     * EVENTS
     */
    const val EVENT_PLAY = "play"
    const val EVENT_PAUSE = "pause"
    const val EVENT_DETAIL_OPENED = "detail_opened"
    const val EVENT_DETAIL_CLOSED = "detail_closed"
    const val EVENT_CHANNEL_TAP = "channel_tap"
    const val EVENT_STREAM_BUTTON_TAP = "stream_button_tap"
    const val EVENT_SLICE_ITEM_TAP = "slice_item_tap"
    const val EVENT_LIVE_BUTTON_TAP = "live_button_tap"
    const val EVENT_AUTO_PLAY = "auto_play"
    const val EVENT_PUSH_OPENED = "push_opened"
    const val EVENT_WIDGET_CONFIGURED = "widget_configured"
    const val EVENT_APP_UPDATED = "app_updated"
    const val EVENT_OS_UPDATED = "os_updated"

    /**
     * EVENT PARAMETERS
     */
    const val PARAMETER_PUSH_TITLE = "push_title"
    const val PARAMETER_CURRENT_SHOW = "current_show"
    const val PARAMETER_CHANNEL = "channel"
    const val PARAMETER_SLICE_TYPE = "slice_type"
    const val PARAMETER_URL = "url"
    const val PARAMETER_LIVE_BUTTON_ACTION = "livebutton_action"
    const val PARAMETER_PREVIOUS_VERSION = "previous_version"
    const val PARAMETER_CONTROLLER_PACKAGE = "controller_package"

    /**
     * VALUES OF PARAMETERS
     */
    const val VALUE_DAYBREAK = "daybreak"
    const val VALUE_PLAY = "play"
    const val VALUE_LIVE = "live"
    const val VALUE_ANTHEMS = "anthems"

    /**
     * Resolved once, on first use of this object, and reused for every event, like the Moshi
     * instance below.
     */
    private val firebaseAnalytics = Firebase.analytics
    private val moshi = Moshi.Builder().build()

    fun log(event: String) {
        log(event, emptyMap())
    }

    /**
     * Parses json as a flat object of string values, so {"channel":"live"} becomes a one-entry
     * map. A null json is read as "{}". A JSON null literal gives a null map, which becomes no
     * parameters. Any parse error, such as malformed text or a number value, is caught, and the
     * event is still logged, without parameters.
     */
    fun log(event: String, json: String?) {
        try {
            // A Map<String, String> adapter is built on every call rather than cached.
            val type = Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
            val adapter = moshi.adapter<Map<String, String>>(type)
            val parameters = adapter.fromJson(json ?: "{}")
            log(event, parameters ?: emptyMap())
        } catch (e: Exception) {
            log(event)
        }
    }

    fun log(event: String, params: Map<String, String?>) {
        Timber.d("Logging event $event with parameters $params")
        val bundle = Bundle().apply {
            // Null values are skipped, so {channel=live, url=null} logs only channel.
            params.filterValues { it != null }.forEach {
                putString(it.key, it.value)
            }
        }
        firebaseAnalytics.logEvent(event, bundle)
    }
}
