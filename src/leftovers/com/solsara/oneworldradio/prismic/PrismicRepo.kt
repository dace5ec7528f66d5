/*
 * Holds a list of dynamic pages in a state flow, seeded from a disk cache and replaced by server
 * content whenever the server's master ref changes. Construction starts one background refresh.
 * Refresh fetches the config, then the pages, pushes them to the flow and disk, and only then
 * records the ref. Observers read slices per page uid, while single documents and on-demand items
 * are fetched live by id without caching.
 */
package com.solsara.oneworldradio.prismic

import com.solsara.oneworldradio.cache.DiskCache
import com.solsara.oneworldradio.prismic.model.Document
import com.solsara.oneworldradio.prismic.model.DynamicPagesResult
import com.solsara.oneworldradio.prismic.model.OnDemandItem
import com.solsara.oneworldradio.prismic.model.Slice
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

class PrismicRepo(
    private val api: PrismicApi,
    private val diskCache: DiskCache
) {
    /**
     * Null until a refresh finishes, so the first refresh compares against null and requests
     * pages.
     */
    private var masterRef: String? = null
    private val cacheKey = "CONTENT"

    /**
     * Seeding from disk lets observers get cached pages before any network call; with nothing
     * cached it starts empty.
     */
    private val pagesFlow = MutableStateFlow(
        diskCache.read(cacheKey, DynamicPagesResult::class.java)?.results.orEmpty()
    )

    /**
     * For uids a and b this yields [[any(my.dynamic_page.uid,["a","b"])]].
     */
    private val pagesQuery = "[[any(my.dynamic_page.uid,[${uids.joinToString(",") { "\"$it\"" }}])]]"
    private val isRefreshing = AtomicBoolean(false)

    init {
        GlobalScope.launch {
            try {
                refresh()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    suspend fun refresh() {
        // Only one refresh runs at a time; an overlapping caller returns at once without waiting
        // for the running one.
        if (!isRefreshing.compareAndSet(false, true)) return

        try {
            Timber.d("Getting master ref from server")
            val liveMasterRef = api.getConfig().masterRef

            // An unchanged ref skips the page request entirely.
            if (liveMasterRef != masterRef) {
                Timber.d("Master ref is now $liveMasterRef")
                Timber.d("Getting pages from server")
                val pages = api.getDynamicPages(liveMasterRef, pagesQuery)
                pagesFlow.value = pages.results
                diskCache.write(
                    cacheKey,
                    pages,
                    DynamicPagesResult::class.java
                )
                Timber.d("Pages from server stored on disk")
                // Set last, so if the fetch or disk write throws, the ref stays old and the next
                // refresh retries.
                masterRef = liveMasterRef
            }
        } finally {
            // Clears the flag even when a call throws, so later refreshes are not blocked.
            isRefreshing.set(false)
        }
    }

    fun observeSlices(uid: String): Flow<List<Slice>> {
        // An unknown uid or a page without a body maps to an empty list.
        return pagesFlow.map { pages -> pages.find { it.uid == uid }?.data?.body.orEmpty() }
    }

    suspend fun getDocument(id: String): Document? {
        Timber.d("Getting master ref from server")
        val liveMasterRef = api.getConfig().masterRef
        Timber.d("Getting Document from server")
        val query = "[[at(document.id,\"$id\")]]"
        // The first result is returned, or null when there are none.
        return api.getDocument(liveMasterRef, query).results.getOrNull(0)
    }

    suspend fun getOnDemandItem(id: String): OnDemandItem? {
        Timber.d("Getting master ref from server")
        val liveMasterRef = api.getConfig().masterRef
        Timber.d("Getting OnDemand item from server")
        val query = "[[at(document.id,\"$id\")]]"
        return api.getOnDemandItem(liveMasterRef, query).results.getOrNull(0)
    }

    companion object {
        val uids = listOf("app-home", "app-radio", "app-audio", "app-video", "app-other")
    }
}
