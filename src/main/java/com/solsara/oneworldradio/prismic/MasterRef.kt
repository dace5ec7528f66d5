/*
 * Reads the API root and returns the ref of the first entry flagged as master, throwing a plain
 * Exception when no entry is flagged.
 */
package com.solsara.oneworldradio.prismic

import timber.log.Timber

class MasterRef(private val api: PrismicApi) {
    suspend fun get(): String {
        Timber.d("Getting master ref from server")
        val response = api.getMasterRef()
        val ref = response.refs.firstOrNull { it.isMasterRef }?.ref
        Timber.d("Master ref is $ref")
        return ref ?: throw Exception("Failed to load master ref")
    }
}
