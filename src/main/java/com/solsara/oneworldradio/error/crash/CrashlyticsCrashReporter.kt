/*
 * Sends exceptions and breadcrumb messages to Firebase Crashlytics and mirrors each one to Timber.
 * The constructor enables collection and tags reports with the Play services version and the
 * default locale, so these keys are set before anything is logged.
 */
package com.solsara.oneworldradio.error.crash

import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solsara.oneworldradio.util.NetworkObserver

import java.util.Locale

import timber.log.Timber

class CrashlyticsCrashReporter(private val networkObserver: NetworkObserver) : CrashReporter {
    private var crashlytics: FirebaseCrashlytics

    init {
        crashlytics = FirebaseCrashlytics.getInstance()

        with(crashlytics) {
            setCrashlyticsCollectionEnabled(true)
            setCustomKey("play_services", GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE.toString())
            setCustomKey("locale", Locale.getDefault().toString())
        }
    }

    override fun logException(t: Throwable) {
        // Logged before recording, so the current network state is among the breadcrumbs that come
        // before this exception.
        logBreadcrumb("Network state = ${networkObserver.getState()}")
        crashlytics.recordException(t)
        Timber.e(t)
    }

    override fun logBreadcrumb(message: String) {
        crashlytics.log(message)
        Timber.d(message)
    }

    private fun isUnactionableResponseCode(code: Int): Boolean {
        return code == 401
    }
}
