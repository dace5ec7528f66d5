/*
 * Keeps one state flow per PageId, each starting as an empty Page, and fills it from the slice
 * API. refresh stores the loaded page and then asks OmnyRepo to refresh that page's clips and
 * playlists; observePage joins each stored page with the clips and playlists OmnyRepo emits for
 * its ids.
 */
package com.solsara.oneworldradio.slice

import com.solsara.oneworldradio.omny.OmnyRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

class SliceRepo(
    private val api: SliceApi,
    val omnyRepo: OmnyRepo,
) {
    /**
     * Built from every PageId entry, so the non-null lookups below cannot miss.
     */
    private val pages =
        PageId.entries.associateWith { MutableStateFlow(Page()) }
    
    fun observePage(pageId: PageId) =
        pages[pageId]!!
            .transformLatest { page ->
                emitAll(
                    combine(
                        omnyRepo.observeClips(page.clipIds),
                        omnyRepo.observePlaylists(page.playlistIds),
                    ) { clips, playlists ->
                        page.copy(
                            clips = clips,
                            playlists = playlists,
                        )
                    }
                )
            }
    
    suspend fun refresh(pageId: PageId, force: Boolean = false) {
        // A null result leaves the page unchanged and throws nothing.
        api.loadSlices(pageId, force)?.let { result ->
            if (result.isSuccess) {
                result.getOrThrow().let(::Page).also { newPage ->
                    pages[pageId]!!
                        .value = newPage
                    omnyRepo.refreshData(
                        clipIds = newPage.clipIds,
                        playlistIds = newPage.playlistIds,
                    )
                }
            }
            // Null on success, so only a failed load reaches the throw below.
            result.exceptionOrNull()
        }?.let { cause -> throw cause }
    }
    
    // First live center slice found across all pages, in page order
    fun observeLiveCenter() =
        combine(pages.values) { allPages ->
            allPages.firstNotNullOfOrNull { page ->
                page.slices.filterIsInstance<LiveCenterSlice>().firstOrNull()
            }
        }
    
    suspend fun searchDocument(docId: String) =
        api.searchDocument(docId = docId)
}
