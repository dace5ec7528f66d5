package com.solsara.oneworldradio.error.crash

/**
 * Records exceptions and the breadcrumbs that lead to them.
 */
interface CrashReporter {
    fun logException(t: Throwable)

    fun logBreadcrumb(message: String)
}
