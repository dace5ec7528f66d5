/*
 * Each test starts from an empty store with RadioActivity set up and its view model initialised,
 * then drives the activity through new intents, touch input on the compose tree, accessibility
 * settings and store changes. Results are read from the view model's RadioState, the nav
 * controller's route, the app's log and the intents Robolectric records as started. Each result is
 * polled with until, since routing and playback complete asynchronously. TimedAudioTrack lets a
 * live stream stay in the playing state long enough to be seen.
 */
package com.solsara.oneworldradio.app

import android.app.SearchManager
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.accessibility.AccessibilityManager
import android.webkit.WebResourceRequest
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.airbnb.mvrx.withState
import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.BottomSheetContent
import com.solsara.oneworldradio.RadioActivity
import com.solsara.oneworldradio.RadioState
import com.solsara.oneworldradio.TimedAudioTrack
import com.solsara.oneworldradio.account.AccountActivity
import com.solsara.oneworldradio.account.AccountRepo
import com.solsara.oneworldradio.mediacenter.MediaCenterSize
import com.solsara.oneworldradio.radio.Station
import com.solsara.oneworldradio.radio.stream.OnDemandStream
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.radio.stream.StreamManager.PlayState
import com.solsara.oneworldradio.slice.PageId
import com.solsara.oneworldradio.slice.webViews
import com.solsara.oneworldradio.util.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** RadioActivity's own jobs: deep links and intents, the debug screen, auto-play on resume, update and review prompts. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TimedAudioTrack::class])
class RadioActivityTest {
    @get:Rule(order = 0)
    val host = AppHost()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private lateinit var radio: ActivityController<RadioActivity>
    /**
     * A getter, because each test's Koin is a new one and the old one is stopped after the test.
     */
    private val streams get() = GlobalContext.get().get<StreamManager>()

    @Before
    fun start() {
        clearStore() // a logged-out user, for whom nothing plays by itself
        radio = Robolectric.buildActivity(RadioActivity::class.java).setup()
        // Every test waits here first, so no state is read and no intent is sent before the view
        // model is initialised.
        until("player connected") { radio.get().viewModel.isInitialized }
    }

    @Test
    fun deepLinksAndIntentsAreRoutedByHost() {
        // A screen link switches the main page: the id app-universe gives PageId.Universe.
        open("solsara://screen/app-universe")
        until("Universe page") { state().pageId == PageId.Universe }
        // An open link shows the article sheet; the link id art-lineup resolves to the article id
        // festival-line-up.
        open("solsara://open/art-lineup")
        until("article sheet") { state().bottomSheetContent == BottomSheetContent.BottomSheetArticle("festival-line-up") }
        // Drops the starts so far, so the next started activity read is the one the article's link
        // causes.
        host.app.drainStartedActivities()
        // solsara://stream links in the article's web view come back to RadioActivity as "open" links.
        until("article web view") { compose.waitForIdle(); radio.get().window.decorView.webViews().isNotEmpty() }
        val webView = radio.get().window.decorView.webViews().last()
        // True means the web view client handled the stream link itself, by starting an activity,
        // instead of loading it in the page.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request("solsara://stream/ext-tickets")))
        val link = startedActivity()
        assertEquals(RadioActivity::class.java.name, link.component?.className)
        // Feeding the started intent back in as RadioActivity would receive it; the stream id
        // ext-tickets then opens its external URL as an ACTION_VIEW.
        radio.newIntent(link)
        assertViewed("https://www.festival.example/home/tickets")
        open("solsara://livecenter/daybreak-stage")
        // A livecenter link navigates, with its id handed to the destination as the deepLinkId
        // argument.
        until("live center") { radio.get().navController.currentBackStackEntry?.arguments?.getString("deepLinkId") == "daybreak-stage" }

        open("solsara://playclip/clip-mm-1")
        until("clip playing") { (playing()?.stream as? OnDemandStream)?.mediaId == "clip-mm-1" }
        // Playing a clip from a link also opens the media center at full size.
        assertEquals(MediaCenterSize.Full, state().mediaCenterSize)
        open("solsara://playlive/daybreak")
        until("Daybreak playing") { playing()?.stream == streams.getLiveStream(Station.DaybreakSessions) }
        // A voice search intent is matched by its query text: play anthems plays the Anthems
        // station's live stream.
        radio.newIntent(Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, "play anthems"))
        until("Anthems playing") { playing()?.stream == streams.getLiveStream(Station.SolsaraAnthems) }

        // Any other host: a login-site link goes on to the account screen.
        host.app.drainStartedActivities()
        open("https://login.radio.example/activate?email=new%40radio.example&code=42")
        val account = startedActivity()
        assertEquals(AccountActivity::class.java.name, account.component?.className)
        // The link is handed on unchanged as the intent's data.
        assertEquals("https://login.radio.example/activate?email=new%40radio.example&code=42", account.dataString)
    }

    @Test
    fun longPressOnTheLogoOpensTheDebugScreen() {
        // Waits for a clickable node, so the header is laid out before its bounds are read.
        until("header") { compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        // The logo has no label: it sits in the middle of the header row, beside the account button.
        val row = compose.onAllNodes(hasClickAction())[0].fetchSemanticsNode().boundsInRoot
        // Only the row's vertical centre is taken from that node; the long press goes to the
        // root's horizontal middle, where the logo is.
        compose.onRoot().performTouchInput { longClick(Offset(width / 2f, row.center.y)) }
        until("debug route") { radio.get().navController.currentDestination?.route == "debug" }

        // Polled until the debug screen is composed; the manufacturer reads robolectric under this
        // runtime.
        until("debug info") { compose.onAllNodes(hasText("FCM token:", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Manufacturer: robolectric", substring = true)).assertExists()
        compose.onNode(hasText("Installation ID:", substring = true)).assertExists()
        // Drops earlier starts so the share intent is the next one read.
        host.app.drainStartedActivities()
        compose.onNodeWithContentDescription("Share").performClick()
        val share = startedActivity()
        assertEquals(Intent.ACTION_SEND, share.action)
        // Only checks that the shared debug text mentions Play Services.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Play Services"))

        compose.onAllNodes(hasClickAction())[0].performClick() // close
        until("back on the main screen") { radio.get().navController.currentDestination?.route == "main" }
    }

    @Test
    fun resumeStartsAutoPlayOnlyForAnOnboardedUserWithoutTalkBackAndAnIdlePlayer() {
        // The rules are lifted one at a time: an un-onboarded user is refused first, then
        // TalkBack, then a busy player.
        until("logged-out rule") { logged("Auto-play is disabled because the user needs to do onboarding first.") }

        GlobalContext.get().get<AccountRepo>().setSkipOnboarding()
        val accessibility = shadowOf(host.app.getSystemService(AccessibilityManager::class.java))
        // Turning off accessibility alone, below, lifts the TalkBack rule, while touch exploration
        // stays on.
        accessibility.setEnabled(true)
        accessibility.setTouchExplorationEnabled(true)
        // Pausing and resuming reruns the resume check with the new conditions.
        radio.pause().resume()
        until("TalkBack rule") { logged("Auto-play is disabled in when talkback is enabled.") }

        accessibility.setEnabled(false)
        radio.pause().resume()
        // Auto-play picks the One World Radio live stream and logs an auto_play event.
        until("One World Radio playing") { playing()?.stream == streams.getLiveStream(Station.OneWorldRadio) }
        awaitEvent("auto_play")

        // A resume while that stream plays is refused because the player is busy.
        radio.pause().resume()
        until("busy player rule") { logged("Auto-play is not allowed because the player is busy.") }
    }

    @Test
    fun startChecksForAnUpdateThenAsksForAReviewAtLaunches10And60And110() {
        // Robolectric has no Play Store: the update check fails as on such a device, and the review check follows.
        until("review check") { logged("Checking need to ask for a review") }
        // The failed update check is logged as Play Core's InstallException, and the review check
        // still runs.
        assertTrue(logged("com.google.android.play.core.install.InstallException"))

        val store = GlobalContext.get().get<Store>()
        // Raises the launch count one at a time up to 111 and keeps each count at which the view
        // model wants a review; with these counts the expected ones are 10, 60 and 110.
        val asked = await("launches counted") {
            buildList {
                // Starts from the count the setup launch already left, so counts below it are
                // never asked about.
                while (store.getAppLaunchCount() < 111) {
                    store.increaseAppLaunchCount()
                    if (radio.get().viewModel.isReviewWanted()) add(store.getAppLaunchCount())
                }
            }
        }
        assertEquals(listOf(10, 60, 110), asked)
    }

    /**
     * The view model's whole current state, read through withState.
     */
    private fun state(): RadioState = withState(radio.get().viewModel) { it }

    /**
     * Null unless the player is in Playing, so a stream that is still loading or paused does not
     * end a wait.
     */
    private fun playing() = state().playerState?.takeIf { it.playState == PlayState.Playing }

    /**
     * Sends a view intent to the running activity, as a link tapped outside the app would.
     */
    private fun open(uri: String) = radio.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))

    /**
     * Polls until an activity start is recorded, then returns and consumes that intent.
     */
    private fun startedActivity(): Intent {
        var intent: Intent? = null
        until("activity started") { shadowOf(host.app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    private fun assertViewed(url: String) {
        val intent = startedActivity()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }

    /**
     * A main-frame GET with a user gesture and no headers, as a tap on a page link gives; only the
     * URL varies.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
