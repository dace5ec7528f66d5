/*
 * Rewrites a stream URI before playback by appending an advertising id (only when ad tracking
 * isn't limited) and a comma-separated tag list as query parameters. Each generate call increments
 * a stored stream counter and stores the current time. The next call reads that time back to
 * decide whether the listener is tagged as new or returning. The previous time is read from store
 * first, then from diskCache.
 */
package com.solsara.oneworldradio.radio

import android.content.Context
import android.net.Uri
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.solsara.oneworldradio.cache.DiskCache
import com.solsara.oneworldradio.util.Store
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class StreamUriProcessor(
    private val context: Context,
    private val store: Store,
    private val diskCache: DiskCache,
) {

    private val keyPreviousStreamMillis = "PREVIOUS_STREAM_MILLIS"
    private val keyStreamCount = "STREAM_COUNT"
    private val valueRegex = Regex("[^A-Za-z0-9]")

    suspend fun generate(uri: Uri, show: String?): Uri {
        Timber.i("Input URI: $uri")

        // Falls back to 0 when neither source holds a value, and getUserTag treats 0 as never
        // having streamed.
        val previousStreamMillis =
            store.read(keyPreviousStreamMillis, Long::class.java)
                ?: diskCache.read(keyPreviousStreamMillis, Long::class.java)
                ?: 0L
        Timber.d("previousStreamMillis=$previousStreamMillis")

        // The counter is read, incremented and saved on every call, starting from 1 when nothing
        // is stored.
        val streamCount = (store.read(keyStreamCount, Int::class.java) ?: 0) + 1
        store.write(keyStreamCount, streamCount, Int::class.java)
        Timber.d("streamCount=$streamCount")

        val modifiedUri = uri.buildUpon()

        val advertisingId = getAdvertisingId()
        if (advertisingId != null) {
            modifiedUri.appendQueryParameter("uuid", advertisingId)
        }

        // joinToString uses ", " as the separator, giving for example "env:prd, language:en,
        // user:new, showname:Rock___Roll". In that example the show "Rock & Roll" has its space,
        // ampersand and space each replaced by "_".
        val tags = mutableListOf<String>().apply {
            add("env:${getEnvTag()}")
            add("language:${Locale.getDefault().language}")

            getUserTag(previousStreamMillis)?.let { tag ->
                Timber.d(tag)
                add("user:$tag")
            }

            if (show != null) {
                add("showname:${show.replace(valueRegex, "_")}")
            }
        }.joinToString()

        modifiedUri.appendQueryParameter("ttag", tags)
        // This is written only after the tags are built, so this call's user tag still compares
        // against the earlier stream time.
        store.write(keyPreviousStreamMillis, System.currentTimeMillis(), Long::class.java)

        return modifiedUri.build().also { Timber.i("Output URI: $it") }
    }

    /**
     * Returns "new" when no earlier stream time exists and isFirstRun holds. Returns "returning"
     * when the last stream was more than 1,814,400,000 ms (21 days) ago. Otherwise returns null
     * and no user tag is added.
     */
    private fun getUserTag(previousStreamMillis: Long): String? {
        val diff = System.currentTimeMillis() - previousStreamMillis
        val threeWeeksInMillis = 1000L * 60 * 60 * 24 * 21

        return when {
            previousStreamMillis == 0L -> if (isFirstRun()) "new" else null
            diff > threeWeeksInMillis -> "returning"
            else -> null
        }
    }

    private fun getEnvTag(): String = "prd"

    /**
     * Runs the lookup on the IO dispatcher. Any exception, or limited ad tracking, yields null, so
     * generate appends no uuid.
     */
    private suspend fun getAdvertisingId(): String? = withContext(Dispatchers.IO) {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (!adInfo.isLimitAdTrackingEnabled) adInfo.id else null
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
    }

    // First run when no shared preferences file is older than one minute
    private fun isFirstRun(): Boolean {
        // listFiles returns null when the directory is missing, which leaves olderPrefsFile null
        // and counts as a first run.
        val prefFiles = File(context.dataDir, "shared_prefs").listFiles()?.toList()
        val olderPrefsFile = prefFiles?.firstOrNull { file ->
            System.currentTimeMillis() - file.lastModified() > 60000L
        }

        return olderPrefsFile == null
    }

}
