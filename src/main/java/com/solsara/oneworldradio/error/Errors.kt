/*
 * Classifies throwables: one check tells whether a failure is a network-layer error, the other
 * whether it has no possible remediation. The second check looks through ExecutionException and
 * RuntimeException wrappers to their cause.
 */
package com.solsara.oneworldradio.error

import android.os.DeadSystemException

import com.google.android.gms.common.api.ApiException

import java.io.InterruptedIOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import java.util.concurrent.ExecutionException

import javax.net.ssl.SSLException
import javax.net.ssl.SSLPeerUnverifiedException

import okhttp3.internal.http2.ConnectionShutdownException

/**
 * Matches only the listed types and their subclasses, and causes are not inspected, so an
 * ExecutionException wrapping an UnknownHostException returns false.
 */
fun Throwable.isNetworkRelated(): Boolean =
    when (this) {
        is UnknownHostException,
        is SocketException,
        is SocketTimeoutException,
        is InterruptedIOException,
        is SSLPeerUnverifiedException -> true

        else -> false
    }

/**
 * Returns true if the exception has no possible remediation, such as a connectivity failure,
 * running out of memory or an unavailable system. Wrapping exceptions count only if their
 * cause does.
 */
fun Throwable.isUnactionableException(): Boolean {
    return when {
        // Recurses down the cause chain, and a wrapper with no cause is false. This branch comes
        // first, so a RuntimeException is judged only by its cause.
        this is ExecutionException || this is RuntimeException -> cause?.isUnactionableException() ?: false

        this is UnknownHostException ||
                this is InterruptedIOException ||
                this is SSLException ||
                this is ConnectionShutdownException ||
                this is CertificateException ||
                this is CertPathValidatorException ||
                this is SocketException ||
                this is OutOfMemoryError ||
                (this is ApiException && statusCode == 7) ||
                (this is ApiException && statusCode == 8) ||
                this is DeadSystemException -> true

        else -> false
    }
}
