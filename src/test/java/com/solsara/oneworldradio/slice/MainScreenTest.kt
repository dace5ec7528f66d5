package com.solsara.oneworldradio.slice

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.BottomSheetContent
import com.solsara.oneworldradio.RadioActivity
import com.solsara.oneworldradio.TimedAudioTrack
import com.solsara.oneworldradio.account.AccountActivity
import com.solsara.oneworldradio.app.clearStore
import com.solsara.oneworldradio.app.drainStartedActivities
import com.solsara.oneworldradio.mediacenter.MediaCenterSize
import com.solsara.oneworldradio.radio.Station
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.radio.stream.StreamManager.PlayState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Files

/** The main screen as RadioActivity shows it, with the app's view model and repositories against the CMS stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp", shadows = [TimedAudioTrack::class])
class MainScreenTest {
    @get:Rule(order = 0)
    val host = AppHost()

    @get:Rule(order = 1)
    val events = LoggedEvents()

    /** A logged-out user, for whom nothing plays by itself, before the activity starts. */
    @get:Rule(order = 1)
    val newUser = object : ExternalResource() {
        override fun before() = clearStore()
    }

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<RadioActivity>()

    @Test
    fun pagesLoadFromTheCmsDrawEverySliceKindAndRefreshOnPull() {
        val data = Files.createTempDirectory("stubs").toFile()
        File("stubs/data").copyRecursively(data)
        System.setProperty("stubs.data", data.path)
        try {
            // News: portrait pager, column (article, link, button, video items), video slider, image slider
            compose.shows("HIGHLIGHTS", "LATEST NEWS", "WATCH", "AROUND THE SITE", "Camping guide", "Aftermovie 2024", "Festival Shop")
            compose.tap("LISTEN")
            // Listen live: radio, live and live center slices (the inactive stage left out)
            compose.shows("OUR STATIONS", "LIVE NOW", "LIVE CENTER", "Main stage", "Daybreak Stage", "FESTIVAL MAP")
            assertTrue(compose.onAllNodesWithText("Closed Stage").fetchSemanticsNodes().isEmpty())
            compose.tap("ON DEMAND")
            // Listen on-demand: clip slider, playlist slider, clip grid, playlist grid, playlist slice
            compose.shows("NEW EPISODES", "MORNING MIX", "LIVE SETS", "FESTIVAL TALKS", "ALL LIVE SETS", "Meet the Makers", "Main Stage Set 2")
            compose.tap("UNIVERSE")
            compose.shows("DISCOVER", "FROM THE UNIVERSE", "Festival Talks", "Shirts, posters and more")
            // The header's events icon opens Events; a second tap goes back to News.
            header(events = true).performClick()
            compose.shows("COMING UP", "ALL EVENTS", "Opening Night")
            File(data, "prismic/page-events.json").apply { writeText(readText().replace("All events", "Every event")) }
            compose.onAllNodes(hasScrollToIndexAction()).onFirst().performTouchInput { swipeDown() }
            compose.shows("EVERY EVENT")
            header(events = true).performClick()
            compose.shows("HIGHLIGHTS")
            assertEquals(PageId.News, compose.state().pageId)

            // The header's account icon opens the account screen.
            host.app.drainStartedActivities()
            header(events = false).performClick()
            assertEquals(AccountActivity::class.java.name, shadowOf(host.app).nextStartedActivity?.component?.className)
        } finally {
            System.clearProperty("stubs.data")
            data.deleteRecursively()
        }
    }

    @Test
    fun sliceTapsReachTheirTargets() {
        compose.shows("LATEST NEWS")
        host.app.drainStartedActivities()

        // Article → the article sheet with the article's web page
        compose.tap("The line-up is here")
        compose.until("article sheet") { compose.state().bottomSheetContent == BottomSheetContent.BottomSheetArticle("festival-line-up") }
        compose.until("article page") { loadedUrl() == "https://www.festival.example/home/article/festival-line-up/?view=mobile" }
        assertEquals(1, events.take("slice_item_tap").size)
        closeSheet()

        // Web link → the external browser
        compose.tap("Tickets")
        assertViewed("https://www.festival.example/home/tickets")
        // Video → the external viewer
        compose.tap("Backstage Interview")
        assertViewed("https://www.festival.example/video/backstage-interview")
        assertEquals(2, events.take("slice_item_tap").size)

        compose.tap("LISTEN")
        // Button URL → the web sheet
        compose.tap("SCHEDULE")
        compose.until("web sheet") { compose.state().bottomSheetContent == BottomSheetContent.BottomSheetWebsite("https://www.festival.example/home/schedule") }
        compose.until("schedule page") { loadedUrl() == "https://www.festival.example/home/schedule" }
        closeSheet()

        // Live stream → play, then pause
        val live = GlobalContext.get().get<StreamManager>().getLiveStream(Station.OneWorldRadio)
        val liveRow = hasText("One World Radio") and hasText("Listen to the festival radio.")
        compose.onNode(liveRow).performClick()
        compose.until("live stream playing") { compose.state().playerState?.let { it.stream == live && it.playState == PlayState.Playing } == true }
        compose.onNode(liveRow).performClick()
        compose.until("live stream paused") { compose.state().playerState?.playState != PlayState.Playing }

        // Live-center item → the live_center route
        compose.tap("Daybreak Stage")
        val navController = compose.activity.navController
        compose.until("live center route") { navController.currentBackStackEntry?.destination?.route?.startsWith("live_center") == true }
        assertEquals("daybreak-stage", navController.currentBackStackEntry?.arguments?.getString("deepLinkId"))
        compose.runOnUiThread { navController.popBackStack() }

        // Clip → play, then pause
        compose.tap("ON DEMAND")
        compose.tap("Meet the Makers")
        compose.until("clip playing") { compose.playing() == "clip-talk-1" }
        compose.tap("Meet the Makers")
        compose.until("clip paused") { compose.playing() == null }
        assertEquals(2, events.take("slice_item_tap").size)

        // Playlist → its latest clip plays in the full media center
        compose.tap("UNIVERSE")
        compose.tap("Festival Talks")
        compose.until("playlist playing") { compose.playing() in setOf("clip-talk-1", "clip-talk-2") }
        assertEquals(MediaCenterSize.Full, compose.state().mediaCenterSize)
        assertEquals(1, events.take("slice_item_tap").size)
    }

    /** The header's icons carry no label: the account icon is the first button of the list, events the second. */
    private fun header(events: Boolean) = compose.onAllNodes(hasClickAction())[if (events) 1 else 0]

    private fun closeSheet() {
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.until("sheet closed") { compose.state().bottomSheetContent == null }
    }

    private fun loadedUrl() = compose.webView()?.let { shadowOf(it).lastLoadedUrl }

    private fun assertViewed(url: String) {
        var intent: Intent? = null
        compose.until("$url viewed") { shadowOf(host.app).nextStartedActivity?.also { intent = it } != null }
        assertEquals(Intent.ACTION_VIEW, intent?.action)
        assertEquals(url, intent?.dataString)
    }
}
