/*
 * Tracks the device's default network and cellular signal level in one MutableStateFlow that
 * callers can read once or collect. onStart resets the state and then registers a signal-strength
 * listener and a default-network callback. Each callback copies the current NetworkState and
 * replaces only its own fields, so the signal level and the link data build up side by side.
 * onStop unregisters both, so calls should come in pairs, with onStart first.
 */
package com.solsara.oneworldradio.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber

class NetworkObserver(context: Context) {

    private val state = MutableStateFlow(NetworkState())

    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    private val telephonyManager = context.getSystemService(TelephonyManager::class.java)

    private val telephonyListener = object : PhoneStateListener() {
        override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
            super.onSignalStrengthsChanged(signalStrength)
            try {
                // A null SignalStrength stores a null level rather than keeping the old one.
                state.value = state.value.copy(cellularSignalStrength = signalStrength?.level)
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onLost(network: Network) {
            super.onLost(network)
            // Losing the default network zeroes both bandwidths but keeps the last signal level.
            state.value = state.value.copy(
                networkType = "OFFLINE",
                linkUpstreamBandwidthKbps = 0,
                linkDownstreamBandwidthKbps = 0,
            )
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            state.value = state.value.copy(
                networkType = getNetworkTypeLabel(networkCapabilities),
                linkUpstreamBandwidthKbps = networkCapabilities.linkUpstreamBandwidthKbps,
                linkDownstreamBandwidthKbps = networkCapabilities.linkDownstreamBandwidthKbps,
            )
        }
    }

    /**
     * Returns the StateFlow itself, so a collector gets the current snapshot at once and then each
     * change.
     */
    fun observeState(): Flow<NetworkState> {
        return state
    }

    fun getState(): NetworkState {
        return state.value
    }

    fun onStart() {
        Timber.d("Starting observing network state")
        // Clears readings from any earlier session before the new callbacks report fresh values.
        state.value = NetworkState()
        telephonyManager.listen(telephonyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    fun onStop() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
        telephonyManager.listen(telephonyListener, PhoneStateListener.LISTEN_NONE)
        Timber.d("Stopped observing network state")
    }

    fun getNetworkTypeLabel(capabilities: NetworkCapabilities): String {
        return when {
            // WIFI is checked first, so a network with both Wi-Fi and cellular transports is
            // labelled WIFI; any other transport, such as ethernet, becomes OTHER.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
            else -> "OTHER"
        }
    }
}
