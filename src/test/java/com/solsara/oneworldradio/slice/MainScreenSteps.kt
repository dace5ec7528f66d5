package com.solsara.oneworldradio.slice

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.airbnb.mvrx.withState
import com.solsara.oneworldradio.RadioActivity
import com.solsara.oneworldradio.RadioState
import com.solsara.oneworldradio.radio.stream.OnDemandStream
import com.solsara.oneworldradio.radio.stream.StreamManager.PlayState
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.time.Duration

/** Steps of a user on RadioActivity's main screen, shared by the slice and article tests. */
typealias RadioRule = AndroidComposeTestRule<ActivityScenarioRule<RadioActivity>, RadioActivity>

fun RadioRule.state(): RadioState = withState(activity.viewModel) { it }

/** The clip that plays, if one does. */
fun RadioRule.playing(): String? = state().playerState
    ?.takeIf { it.playState == PlayState.Playing }?.let { (it.stream as? OnDemandStream)?.mediaId }

fun RadioRule.shows(vararg texts: String) = texts.forEach { text ->
    until("'$text' shown") { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
}

fun RadioRule.tap(text: String) {
    shows(text)
    onAllNodesWithText(text).onFirst().performClick()
}

/** The last web view on screen (the sheet's). */
fun RadioRule.webView(): WebView? = activity.window.decorView.webViews().lastOrNull()

/** The web views in this view's tree. */
fun View.webViews(): List<WebView> = when (this) {
    is WebView -> listOf(this)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).webViews() }
    else -> emptyList()
}

/** Network and the player run on their own threads; the main looper's clock moves the rest. */
fun RadioRule.until(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        waitForIdle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what in\n" + runCatching { onRoot().printToString() }.getOrNull() }
        // Both clocks no faster than real time, or a live stream runs dry.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        mainClock.advanceTimeBy(20)
    }
}

/** The analytics events that the app logs (Analytics.log writes each to Timber). */
class LoggedEvents : ExternalResource() {
    private val messages = mutableListOf<String>()
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            synchronized(messages) { messages += message }
        }
    }

    override fun before() = Timber.plant(tree)

    override fun after() = Timber.uproot(tree)

    /** Takes the events named [event] logged so far; empty if none. */
    fun take(event: String): List<String> = synchronized(messages) {
        messages.filter { it.startsWith("Logging event $event ") }.also { messages.removeAll(it) }
    }
}
