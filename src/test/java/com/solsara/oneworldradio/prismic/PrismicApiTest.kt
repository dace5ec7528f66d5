/*
 * Calls SliceApi and SliceRepo from Koin directly inside runBlocking. The first test checks the
 * slice types and their order and that duplicate clips are merged. It also checks that an unforced
 * repeat load returns null while force reloads, how live-center items are filtered, and that a
 * broken page file makes refresh throw HttpException. The second test maps document ids to the
 * expected Document kinds.
 */
package com.solsara.oneworldradio.prismic

import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.slice.Document
import com.solsara.oneworldradio.slice.GridSlice
import com.solsara.oneworldradio.slice.LiveCenterSlice
import com.solsara.oneworldradio.slice.PageId
import com.solsara.oneworldradio.slice.PlaylistSlice
import com.solsara.oneworldradio.slice.SliceApi
import com.solsara.oneworldradio.slice.SliceRepo
import com.solsara.oneworldradio.slice.SliderSlice
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import java.io.File
import java.nio.file.Files

/** The rules of the CMS client (PrismicSliceApi) against the CMS stand-in. */
@RunWith(RobolectricTestRunner::class)
class PrismicApiTest {
    @get:Rule
    val host = AppHost()

    /**
     * Resolved on each use from the current Koin context.
     */
    private val api get() = GlobalContext.get().get<SliceApi>()

    @Test
    fun slicesLoadOncePerMasterRefUnlessForcedAndFailuresReachTheRefresh(): Unit = runBlocking {
        // loadSlices returns a nullable Result, and !! with getOrThrow fails the test on null or
        // on failure.
        val onDemand = api.loadSlices(PageId.ListenOnDemand)!!.getOrThrow()
        assertEquals(
            listOf(SliderSlice.WithClips::class, SliderSlice.WithPlaylist::class, GridSlice.WithClips::class, GridSlice.WithPlaylist::class, PlaylistSlice::class),
            onDemand.map { it::class },
        )
        // A clip listed twice shows once.
        assertEquals(listOf("clip-mm-6", "clip-talk-2", "clip-talk-1"), (onDemand[0] as SliderSlice.WithClips).items.map { it.clipId })
        // A null result means nothing was reloaded, because this page was already loaded for the
        // current master ref.
        assertNull(api.loadSlices(PageId.ListenOnDemand))
        // force bypasses that check and loads again.
        assertTrue(api.loadSlices(PageId.ListenOnDemand, force = true)!!.isSuccess)

        // Inactive live-center items are left out; each keeps its schedule file's name.
        val liveCenter = api.loadSlices(PageId.ListenLive)!!.getOrThrow().filterIsInstance<LiveCenterSlice>().single()
        // Only active items remain, in this order, each paired with the schedule file it names.
        assertEquals(
            listOf("main-stage" to "livecenter-main-stage.json", "daybreak-stage" to "livecenter-daybreak-stage.json"),
            liveCenter.items.map { it.deeplinkId to it.schedule },
        )

        val data = Files.createTempDirectory("stubs").toFile()
        File("stubs/data").copyRecursively(data)
        // The copied data has page-news.json cut down to a lone brace, and the stubs.data property
        // points to that copy.
        File(data, "prismic/page-news.json").writeText("{")
        System.setProperty("stubs.data", data.path)
        try {
            // Refreshing the News page must surface the failure as an HttpException.
            assertThrows(HttpException::class.java) { runBlocking { GlobalContext.get().get<SliceRepo>().refresh(PageId.News) } }
        } finally {
            // Cleared and deleted even if the assertion fails, so later tests read the normal
            // data.
            System.clearProperty("stubs.data")
            data.deleteRecursively()
        }
    }

    @Test
    fun searchDocumentResolvesEachDocumentType(): Unit = runBlocking {
        // Articles resolve by uid, videos by id and URL, and external links by URL.
        mapOf(
            "art-lineup" to Document.Article("festival-line-up"),
            "vid-aftermovie" to Document.Video("vid-aftermovie", "https://www.festival.example/video/aftermovie"),
            "ext-shop" to Document.ExternalLink("https://www.festival.example/home/shop"),
            // An event: its own link, else the first of its links
            "evt-opening" to Document.ExternalLink("https://www.festival.example/home/events/opening-night"),
            "evt-closing" to Document.Article("camping-guide"),
        ).forEach { (id, document) -> assertEquals(document, api.searchDocument(id).getOrThrow()) }
        // An unknown id yields a failed Result rather than an exception.
        assertTrue(api.searchDocument("no-such-document").isFailure)
    }
}
