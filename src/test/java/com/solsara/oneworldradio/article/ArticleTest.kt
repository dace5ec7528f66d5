/*
 * Tests articles in two ways, under Robolectric on a tall screen with TimedAudioTrack shadowing
 * audio output. The first test opens an article from a home slice into a WebView and calls the
 * JavaScript bridges the app registered, as the page's script would. The second test composes
 * ArticleDetailUi alone and checks its texts, images, spans, link callback and play cards. Every
 * bridge call or click is followed by polling the slice helpers playing and state through until,
 * since playback settles asynchronously.
 */
package com.solsara.oneworldradio.article

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.RadioActivity
import com.solsara.oneworldradio.RadioTheme
import com.solsara.oneworldradio.TimedAudioTrack
import com.solsara.oneworldradio.radio.stream.OneWorldRadioStream
import com.solsara.oneworldradio.radio.stream.StreamManager.PlayState
import com.solsara.oneworldradio.slice.LoggedEvents
import com.solsara.oneworldradio.slice.WebLink
import com.solsara.oneworldradio.slice.playing
import com.solsara.oneworldradio.slice.shows
import com.solsara.oneworldradio.slice.state
import com.solsara.oneworldradio.slice.tap
import com.solsara.oneworldradio.slice.until
import com.solsara.oneworldradio.slice.webView
import com.solsara.oneworldradio.ui.MediaPlayerJavascriptInterface
import com.solsara.oneworldradio.ui.RadioJavascriptInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp", shadows = [TimedAudioTrack::class])
class ArticleTest {
    /**
     * Order 0 makes the app host exist before the events rule and before the activity the compose
     * rule launches.
     */
    @get:Rule(order = 0)
    val host = AppHost()

    @get:Rule(order = 1)
    val events = LoggedEvents()

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<RadioActivity>()

    @Test
    fun articleFromASliceShowsItsWebPageWhoseBridgesDriveThePlayer() {
        compose.tap("The line-up is here")
        // The page must load with the view=mobile query on the article's address.
        val url = "https://www.festival.example/home/article/festival-line-up/?view=mobile"
        // Polled because the web view only appears once the article sheet composes; until then
        // webView yields null.
        compose.until("article page") { compose.webView()?.let { shadowOf(it).lastLoadedUrl } == url }
        val web = compose.webView()!!
        // Robolectric's WebView loads nothing: report the page loaded, as Android does.
        compose.runOnUiThread { shadowOf(web).webViewClient.onPageFinished(web, url) }
        // The page's script calls what the app registered.
        val player = shadowOf(web).getJavascriptInterface("TMLMediaPlayerBridge") as MediaPlayerJavascriptInterface
        // Both bridges are fetched by the names the page's scripts use, and the casts fail if
        // other types were registered under them.
        val glue = shadowOf(web).getJavascriptInterface("TmlAndroidGlue") as RadioJavascriptInterface

        // Called on the test thread, as the page's script would call it; the resulting play state
        // is awaited below.
        player.playClip("clip-talk-1")
        compose.until("clip playing") { compose.playing() == "clip-talk-1" }
        val status = """{"mediaId":"clip-talk-1","playState":"playing"}"""
        // The player reports back by loading a javascript: URL that calls
        // onNativeMediaPlayerStatusChange with the status JSON in single quotes.
        compose.until("page told") { shadowOf(web).lastLoadedUrl == "javascript:onNativeMediaPlayerStatusChange('$status');" }
        // getStatus returns the same JSON that was pushed to the page.
        assertEquals(status, player.getStatus())
        player.pause()
        // playing() gives null once playback is paused.
        compose.until("paused") { compose.playing() == null }
        player.playLive("main")
        // Live play is judged on the player state: the stream must be a OneWorldRadioStream and
        // the state Playing.
        compose.until("live playing") { compose.state().playerState?.let { it.stream is OneWorldRadioStream && it.playState == PlayState.Playing } == true }

        glue.logEvent("article_view", """{"page":"/home/article/festival-line-up/"}""")
        // The JSON parameters reach analytics as a map, so they are logged in the form {page=...}.
        assertEquals(listOf("Logging event article_view with parameters {page=/home/article/festival-line-up/}"), events.take("article_view"))
        // Drains activities started earlier, so the next one read is the one the share opens.
        while (shadowOf(host.app).nextStartedActivity != null) Unit
        glue.share("https://www.festival.example/home/article/festival-line-up/")
        val shared = shadowOf(host.app).nextStartedActivity
        // Sharing opens a chooser; the URL travels as EXTRA_TEXT on the intent wrapped in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, shared.action)
        assertEquals("https://www.festival.example/home/article/festival-line-up/",
            (shared.getParcelableExtra(Intent.EXTRA_INTENT) as Intent?)?.getStringExtra(Intent.EXTRA_TEXT))

        // A playlist closes the sheet, then plays.
        player.playPlaylist("playlist-live-sets")
        // The sheet must be gone before playback is checked.
        compose.until("sheet closed") { compose.state().bottomSheetContent == null }
        // Any of the playlist's three clips is accepted as the one playing.
        compose.until("playlist playing") { compose.playing() in setOf("clip-set-1", "clip-set-2", "clip-set-3") }
    }

    @OptIn(ExperimentalTextApi::class)
    @Test
    fun nativeArticleScreenShowsTheCmsArticle() {
        // Collects whatever the link callback receives, here a WebLink.
        val links = mutableListOf<Any>()
        // As the article sheet does with FEATURE_NATIVE_ARTICLE on
        compose.runOnUiThread {
            // Replaces the activity's whole content with the article screen alone, wrapped in
            // RadioTheme.
            compose.activity.setContent {
                RadioTheme { ArticleDetailUi("festival-line-up", {}, { links += it }, Modifier.fillMaxSize()) }
            }
        }
        // Each text must be shown, from the header, date and time through the schedule, quote and
        // byline to the card titles.
        compose.shows(
            "NEWS", "The festival line-up is here", "Three days, four stages, one world", "1 JUN 2025", "10:00",
            "Friday", "Daybreak Stage", "Doors open", "Camping opens on Thursday at noon.",
            "Music is the one language everybody speaks.", "/ ADA MOREAU", "Meet the Makers", "Live Sets",
        )
        listOf("The main stage", "Line-up poster", "Main stage", "Crowd", "Stage build").forEach {
            // Images are found by content description, and at least one node must carry each.
            assertTrue(it, compose.onAllNodesWithContentDescription(it).fetchSemanticsNodes().isNotEmpty())
        }

        // Bold, italic and link spans
        val text = compose.onNodeWithText("Nova Beat opens the main stage, with tickets still on sale.")
            .fetchSemanticsNode().config[SemanticsProperties.Text].single()
        // Offsets count characters in the paragraph. "Nova Beat" is 0 to 9 and bold, and "main
        // stage" is 20 to 30 and italic.
        assertTrue(text.spanStyles.any { it.item.fontWeight == FontWeight.Bold && it.start == 0 && it.end == 9 })
        assertTrue(text.spanStyles.any { it.item.fontStyle == FontStyle.Italic && it.start == 20 && it.end == 30 })
        // Offset 40 falls inside "tickets", the linked word, so its URL annotation is read there.
        assertEquals(listOf("https://www.festival.example/home/tickets"), text.getUrlAnnotations(40, 40).map { it.item.url })

        // Scrolled to first since the TICKETS button may lie below the visible area; the click
        // hands a WebLink to the callback.
        compose.onNodeWithText("TICKETS").performScrollTo().performClick()
        assertEquals(listOf(WebLink("https://www.festival.example/home/tickets")), links)

        // The clip card plays its clip; the playlist card its playlist.
        compose.onNodeWithText("Meet the Makers").performScrollTo().performClick()
        // The cards start playback through the app's player even though this screen was composed
        // on its own.
        compose.until("clip playing") { compose.playing() == "clip-talk-1" }
        compose.onNodeWithText("Live Sets").performScrollTo().performClick()
        compose.until("playlist playing") { compose.playing() in setOf("clip-set-1", "clip-set-2", "clip-set-3") }
    }
}
