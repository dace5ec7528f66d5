/*
 * On each Boolean it logs an analytics event, "play" for true and "pause" for false. The event is
 * tagged with the current stream's show and the controller package name, both read from the
 * manager when the value arrives.
 */
package com.solsara.oneworldradio.radio.stream

import com.solsara.oneworldradio.analytics.Analytics
import kotlinx.coroutines.flow.FlowCollector

class PlayingCollector(
    private val manager: StreamManager
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        Analytics.log(
            if (value) "play"
            else "pause",
            mapOf(
                "current_show" to
                        manager.stream.value.metadataFlow.value.showForAnalytics,
                "controller_package" to manager.controllerPackageNameFlow.value
            )
        )
    }
}
