package com.solsara.oneworldradio.error.crash

import timber.log.Timber

/**
 * Writes exceptions and breadcrumbs to the log only.
 */
class TimberCrashReporter : CrashReporter {
    override fun logException(t: Throwable) {
        Timber.e(t)
    }

    override fun logBreadcrumb(message: String) {
        Timber.d(message)
    }
}
