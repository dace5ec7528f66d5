/*
 * Drives RadioActivity's mini player, full player and live center through ActivityScenario,
 * finding nodes by semantics such as role, text and content description. Each test runs its steps
 * inside radio, which can launch with a deep link and waits until the app is ready. The steps tap
 * and poll with helpers that act only on displayed nodes. Playback is read from the player of the
 * running service's first session and judged by the path of the current item's URI, so streams and
 * clips are told apart by file name. A @Before clears the Store so each test starts as a new user.
 */
package com.solsara.oneworldradio.mediacenter

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.RadioActivity
import com.solsara.oneworldradio.TimedAudioTrack
import com.solsara.oneworldradio.app.clearStore
import com.solsara.oneworldradio.omny.OmnyRepo
import com.solsara.oneworldradio.radio.stream.AnthemsStream
import com.solsara.oneworldradio.radio.stream.StreamManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The mini and full player on RadioActivity's main screen, and the live center, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp", shadows = [TimedAudioTrack::class])
class MediaCenterTest {
    @get:Rule(order = 0)
    val host = AppHost()

    /**
     * An empty compose rule, because each test launches the activity itself through
     * ActivityScenario.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Matches nodes whose Role is Button.
     */
    private val button = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
    /**
     * Nodes with neither text nor a content description, which picks out the unlabelled icon
     * buttons such as the close target and the seek buttons.
     */
    private val unlabelled = SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
        SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)
    /**
     * The full player is recognised by a child described as Close Media Center.
     */
    private val full = hasAnyChild(hasContentDescription("Close Media Center"))
    /** The mini player's card: a tap opens the full player; its children are the close target and play/pause. */
    private val mini = hasClickAction() and hasAnyChild(button and unlabelled) and !full
    /**
     * A getter, so each use reads the service's current first session rather than one captured
     * when the test object was built.
     */
    private val player get() = host.service.get().sessions.first().player

    @Before
    fun newUser() = clearStore() // a logged-out user, for whom nothing plays by itself

    @Test
    fun miniPlayerPlaysPausesClosesAndOpensTheFullPlayer() = radio {
        // Each tap first waits until a matching node is displayed.
        tap(hasParent(mini) and hasContentDescription("Play"))
        until { playing("/live/main.wav") && displayed(hasParent(mini) and hasContentDescription("Pause")) }
        tap(hasParent(mini) and hasContentDescription("Pause"))
        // playWhenReady rather than isPlaying, since pausing clears the request to play at once
        // while isPlaying may lag.
        until { !player.playWhenReady && displayed(hasParent(mini) and hasContentDescription("Play")) }

        tap(mini)
        // Opening and closing the full player must return to a mini player that still offers Play.
        tap(hasContentDescription("Close Media Center"))
        tap(hasParent(mini) and hasContentDescription("Play"))
        until { player.isPlaying }
        // The close target pauses and hides the mini player
        tap(hasParent(mini) and button)
        // The mini player must also leave the screen, not just stop.
        until { !player.playWhenReady && !displayed(mini) }
    }

    @Test
    fun fullPlayerStreamSelectorStartsAnotherStreamWhoseShowTheSheetTells() = radio { scenario ->
        tap(mini)
        // Choosing ANTHEMS in the selector starts that stream and shows Pause in the full player.
        tap(hasText("ANTHEMS"))
        until { playing("/live/anthems.wav") && displayed(hasParent(full) and hasContentDescription("Pause")) }
        tap(hasParent(full) and hasContentDescription("Pause"))
        until { !player.playWhenReady }

        // The stream's current show flow supplies the title the Info sheet must display.
        val anthems = GlobalContext.get().get<AnthemsStream>()
        tap(hasText("Info"))
        // The sheet's texts are read one by one, as the full player's card merges them into its own
        until { anthems.currentShowFlow.value?.show?.title?.let { displayed(hasText(it), unmerged = true) } == true }
        tap(hasText("Schedule"))
        // The schedule opens on the show on air: its row is the first one shown
        until { topText(hasScrollToIndexAction() and hasAnyDescendant(hasText("Now live"))) == "Now live" }
        // Back first hides the sheet, then goes back to the mini player
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The first back leaves the full player with its selector still shown.
        until { !displayed(hasText("Now live"), unmerged = true) && displayed(hasText("ANTHEMS")) }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The second back returns to the mini player.
        until { displayed(mini) }
    }

    @Test
    fun onDemandFullPlayerSeeksListsPreviousShowsAndGoesBackToLive() = radio("solsara://playclip/clip-mm-1") {
        // Opened by the playclip link, the on-demand clip shows BACK TO LIVE and offers no
        // Schedule tab.
        until { playing("/clips/clip-mm-1.wav") && displayed(hasText("BACK TO LIVE")) }
        assertFalse(displayed(hasText("Schedule")))

        // The test expects 20f to put the player 20 seconds in, with up to five more seconds
        // allowed for playback that continues.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(20f) }
        until { player.currentPosition in 20_000..25_000 }
        // The full player's unlabelled buttons in tree order: index 1 seeks forward and index 0
        // seeks back.
        val seek = compose.onAllNodes(hasParent(full) and button and unlabelled)
        seek[1].performClick()
        // From the 20 to 25 s window, forward must reach at least 50 s. Back from there must land
        // between 35 and 49 s.
        until { player.currentPosition >= 50_000 }
        seek[0].performClick()
        until { player.currentPosition in 35_000..49_000 }

        // The Info tab shows the clip's description as text: entities decoded, escaped line breaks as spaces, one bullet an item
        tap(hasText("Info"))
        // Shows the expected result: "&" decoded, the line break turned into a space, and each
        // list item on its own line after a bullet.
        until { displayed(hasText("Morning Mix #1 & friends. Recorded live.\n • Sunrise\n • Golden Fields\n"), unmerged = true) }
        tap(hasText("Previous shows"))
        // hasClickAction picks the clickable row, not another node with the same text.
        tap(hasText("Morning Mix #2") and hasClickAction())
        until { playing("/clips/clip-mm-2.wav") }
        // The open sheet covers the button's centre, where a touch would land: its click action, as TalkBack's.
        compose.onNode(hasText("BACK TO LIVE")).performSemanticsAction(SemanticsActions.OnClick)
        // Back to live resumes the main stream and brings back the full player's stream selector.
        until { playing("/live/main.wav") && displayed(hasText("ANTHEMS")) }
    }

    @Test
    fun liveCenterDeepLinkShowsTheItemAndPlaysItsStation() = radio("solsara://livecenter/daybreak-stage") {
        // The daybreak-stage link opens the live center on that item, which offers a LISTEN tab.
        until { displayed(hasText("DAYBREAK STAGE")) && displayed(hasText("LISTEN")) }
        tap(hasContentDescription("Daybreak stage") and hasClickAction())
        // Tapping the image must start an ACTION_VIEW of the item's page, which viewed finds among
        // the started activities.
        until { viewed("https://www.festival.example/live/daybreak-stage") }

        tap(hasText("LISTEN"))
        tap(hasContentDescription("Play"))
        // The item's station, not the main stream, must be the one playing.
        until { playing("/live/daybreak.wav") && displayed(hasContentDescription("Pause")) }
        tap(hasContentDescription("Pause"))
        until { !player.playWhenReady }
    }

    @Test
    fun liveCenterItemWithoutStationOffersNoListeningAndTakesItsScheduleFromTheStage() = radio("solsara://livecenter/main-stage") { scenario ->
        until { displayed(hasText("MAIN STAGE")) && displayed(hasText("DAYBREAK STAGE")) }
        // The main-stage item has no station, so no LISTEN tab may appear.
        assertFalse(displayed(hasText("LISTEN")))
        tap(hasText("Schedule"))
        // Scrolling to the show is retried until it stops throwing, because the list's rows may
        // not be loaded yet.
        until { runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Closing Night with DJ Arlo")) }.isSuccess }
        until { displayed(hasText("Closing Night with DJ Arlo")) }
        // Back first hides the sheet, then leaves the live center
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The first back hides only the schedule sheet, leaving the live center shown.
        until { !displayed(hasText("Closing Night with DJ Arlo")) && displayed(hasText("MAIN STAGE")) }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The second back leaves the live center for the main screen with its mini player.
        until { !displayed(hasText("MAIN STAGE")) && displayed(mini) }
    }

    /**
     * Launches RadioActivity and passes the scenario to steps. With a link, the intent gets
     * ACTION_VIEW and the link as data, and launch waits until the stream manager is initialised
     * and the morning mix playlist lists six clips. Without a link, the mini player must be
     * displayed before steps run. use closes the scenario whether steps return or throw.
     */
    private fun radio(link: String? = null, steps: (ActivityScenario<RadioActivity>) -> Unit) {
        val intent = Intent(host.app, RadioActivity::class.java)
        if (link != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link))
        // The app is running, its player connected and its library loaded, as when a link comes from a notification: on
        // a cold start the app drops a play request that comes before them.
        val koin = GlobalContext.get()
        if (link != null) until {
            koin.get<StreamManager>().isInitialized && runBlocking { koin.get<OmnyRepo>().getClipsFromPlaylist("playlist-morning-mix").size == 6 }
        }
        ActivityScenario.launch<RadioActivity>(intent).use { scenario ->
            if (link == null) until { displayed(mini) }
            steps(scenario)
        }
    }

    /**
     * Requires isPlaying as well as a matching URI path; the host and query of the URI are not
     * compared.
     */
    private fun playing(path: String) = player.isPlaying && player.currentMediaItem?.localConfiguration?.uri?.path == path

    private fun viewed(url: String): Boolean {
        // Consumes started activities one by one and is true at the first VIEW of url. It is false
        // once none are left, and activities read here are gone for later checks.
        while (true) {
            val intent = shadowOf(host.app).nextStartedActivity ?: return false
            if (intent.action == Intent.ACTION_VIEW && intent.dataString == url) return true
        }
    }

    private fun displayed(matcher: SemanticsMatcher, unmerged: Boolean = false): Boolean {
        val nodes = compose.onAllNodes(matcher, unmerged)
        // True when any matching node is displayed; with no matches the answer is false.
        return nodes.fetchSemanticsNodes().indices.any { nodes[it].isDisplayed() }
    }

    /** The text shown highest in [list]. */
    private fun topText(list: SemanticsMatcher): String? {
        // Top edge of the list in root coordinates. Texts whose bottom lies above it are scrolled
        // out and skipped; of the rest, the one with the smallest top wins, and its text parts are
        // joined.
        val top = compose.onNode(list, true).fetchSemanticsNode().boundsInRoot.top
        return compose.onAllNodes(hasAnyAncestor(list) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), true)
            .fetchSemanticsNodes().filter { it.boundsInRoot.bottom > top }.minByOrNull { it.boundsInRoot.top }
            ?.config?.get(SemanticsProperties.Text)?.joinToString()
    }

    private fun tap(matcher: SemanticsMatcher) {
        until { displayed(matcher) }
        val nodes = compose.onAllNodes(matcher)
        // Several nodes may match, so the first one that is displayed gets the click.
        nodes[nodes.fetchSemanticsNodes().indices.first { nodes[it].isDisplayed() }].performClick()
    }

    /**
     * Every screen step shares one label and a 30-second timeout, longer than the shared default
     * of 20 seconds.
     */
    private fun until(condition: () -> Boolean) = com.solsara.oneworldradio.app.until("the screen", 30_000, condition)
}
