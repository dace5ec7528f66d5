package com.solsara.oneworldradio

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import coil.imageLoader
import com.airbnb.mvrx.withState
import com.solsara.oneworldradio.account.AccountActivity
import com.solsara.oneworldradio.app.clearStore
import com.solsara.oneworldradio.app.until
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Locale

/**
 * The README's start command (`mvn test -Dtest=StartApp`), not a test: the app in its host as a first-time user meets
 * it, against the stand-ins in stubs/ (data folder: -Dstubs.data). Only the host's part is here: the launcher intent,
 * the login page's call and the screenshots (PNGs in target/start); the app's own classes do every step.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp", shadows = [TimedAudioTrack::class])
class StartApp {
    @get:Rule(order = 0)
    val host = AppHost()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        clearStore() // a first-time user
        val launcher = host.app.packageManager.getLaunchIntentForPackage(host.app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup()
        show("1-splash", splash.get())

        val radio = Robolectric.buildActivity(RadioActivity::class.java, next()).setup()
        val account = Robolectric.buildActivity(AccountActivity::class.java, next()).setup()
        radio.pause().stop()
        val page = account.get().findViewById<WebView>(R.id.webView)
        until("login page") { shadowOf(page).lastLoadedUrl != null }
        show("2-account", account.get(), "login page ${shadowOf(page).lastLoadedUrl}")
        // The user skips the login; the page tells the app through its TMLAppGlue bridge.
        (shadowOf(page).getJavascriptInterface("TMLAppGlue") as AccountActivity.RadioJavascriptInterface).run {
            onLoginAbort()
            onClose()
        }
        account.pause().stop().destroy()
        radio.restart().resume()

        val mini = hasClickAction() and hasAnyChild(hasContentDescription("Play") or hasContentDescription("Pause")) and
            !hasAnyChild(hasContentDescription("Close Media Center"))
        // The News page as the app holds it: the view model's page has its slices, and a slice title is on screen
        until("News page", 60_000) {
            val slices = withState(radio.get().viewModel) { it.page.slices }
            val titles = slices.mapNotNull { it.params.title?.uppercase(Locale.ROOT) }
            slices.isNotEmpty() && (titles.isEmpty() || texts().any { it in titles })
        }
        until("its images", 60_000) { (host.app.imageLoader.memoryCache?.size ?: 0) > 0 }
        until("mini player", 60_000) { shown(mini) }
        idle(3_000) // the rest of the images
        show("3-news", radio.get())

        // The app's auto-play on resume may have started it already; else the mini player's play button does.
        val play = compose.onAllNodes(hasParent(mini) and hasContentDescription("Play"))
        if (play.fetchSemanticsNodes().isNotEmpty()) play[0].performClick()
        val player = host.service.get().sessions.first().player
        until("main live stream playing", 60_000) {
            player.isPlaying && player.currentMediaItem?.localConfiguration?.uri?.path == "/live/main.wav"
        }
        val title = player.mediaMetadata.title?.toString()
        until("now playing in the mini player", 60_000) { title != null && texts().any { title in it } }
        show("4-playing", radio.get(), "playing ${player.currentMediaItem?.localConfiguration?.uri}")
        splash.destroy()
    }

    private fun next(): Intent {
        var intent: Intent? = null
        until("next activity") { shadowOf(host.app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    private fun shown(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    private fun texts() = compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        until("$ms ms") { System.currentTimeMillis() > end }
    }

    /** Saves the activity's window as a PNG and prints its path and the texts on screen. */
    private fun show(step: String, activity: Activity, note: String? = null) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start/$step.png").absoluteFile.also { it.parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("\n== $step: ${activity.javaClass.simpleName} → $file")
        note?.let(::println)
        if (activity !is SplashActivity && activity !is AccountActivity) println(texts().joinToString(" | "))
    }
}
