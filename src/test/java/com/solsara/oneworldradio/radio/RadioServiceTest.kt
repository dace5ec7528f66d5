/*
 * Drives the radio service under Robolectric and checks live and on-demand playback, now-playing
 * metadata, the browse tree, voice search, custom seek commands, release on destroy, retries after
 * errors and the notification shown when a foreground start is refused. awaitMain is the shared
 * wait: work is started on GlobalScope or through a MediaBrowser, then the main looper is stepped
 * until the expected state appears. The player is read again from the service's session on each
 * access. clearStore runs before every test, so each one starts as a new user.
 */
package com.solsara.oneworldradio.radio

import android.app.ForegroundServiceStartNotAllowedException
import android.app.NotificationManager
import android.content.ComponentName
import android.os.Bundle
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.session.MediaBrowser
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import androidx.media3.session.SessionToken
import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.RadioActivity
import com.solsara.oneworldradio.TimedAudioTrack
import com.solsara.oneworldradio.app.clearStore
import com.solsara.oneworldradio.omny.OmnyRepo
import com.solsara.oneworldradio.radio.stream.StreamManager
import java.time.Duration
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

/**
 * Polls [condition] while the main looper runs: with [stepMs] > 0 its clock moves on by that much each round (ExoPlayer
 * only moves with it); with 0 only what is due runs, so a playing player stays as it is.
 */
fun awaitMain(seconds: Long = 30, stepMs: Long = 100, condition: () -> Boolean): Boolean {
    // The deadline is wall-clock time, not looper time: with seconds 30 there are at most 1500
    // rounds of 20 ms sleep, so stepMs 100 can move the looper's clock up to 150 s.
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        val looper = shadowOf(Looper.getMainLooper())
        // idleFor moves the clock forward and runs what falls due; idle() runs only what is
        // already due and leaves the clock where it is.
        if (stepMs > 0) looper.idleFor(Duration.ofMillis(stepMs)) else looper.idle()
        // The check comes after the step, so even a condition that is already true costs one
        // round.
        if (condition()) return true
        // Gives other threads real time between rounds.
        Thread.sleep(20)
    }
    // Gives false rather than throwing: callers wrap it in assertTrue, or use the timeout itself
    // as a pause, as the retry test does.
    return false
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TimedAudioTrack::class])
class RadioServiceTest {
    @get:Rule
    val host = AppHost()

    /**
     * Resolved on first use inside a test body, not when the class is constructed.
     */
    private val streams by lazy { GlobalContext.get().get<StreamManager>() }
    private val omny by lazy { GlobalContext.get().get<OmnyRepo>() }
    /**
     * single() fails unless the service holds exactly one session.
     */
    private val player get() = host.service.get().sessions.single().player

    /**
     * The live test's ttag expects "user:new", which depends on this reset.
     */
    @Before
    fun newUser() = clearStore()

    /** The app's browser has connected and the CMS's playlists, with their clips, are in Room. */
    private fun awaitLibrary() = assertTrue(awaitMain {
        // The repo calls suspend, so they run in runBlocking inside the condition. The 3 playlists
        // are the 2 under SHOWS plus the 1 under LIVE SETS that the browse test expects.
        streams.isInitialized && runBlocking { omny.getClipsFromPlaylist("playlist-live-sets").size == 3 && omny.getPlaylists().size == 3 }
    })

    /** A controller of the system's, as Android Auto or the Assistant connect. */
    private fun connectBrowser(): MediaBrowser {
        // buildAsync completes only as the main looper runs, hence the awaitMain before get().
        val future = MediaBrowser.Builder(host.app, SessionToken(host.app, ComponentName(host.app, RadioService::class.java))).buildAsync()
        assertTrue(awaitMain { future.isDone })
        return future.get()
    }

    /**
     * stepMs 0 waits without moving the looper's clock, so playback position does not jump ahead
     * while the result is pending.
     */
    private fun <T> await(future: com.google.common.util.concurrent.ListenableFuture<T>, stepMs: Long = 100): T {
        assertTrue(awaitMain(stepMs = stepMs) { future.isDone })
        return future.get()
    }

    @Test
    fun liveStreamPlaysFromItsMountPointAndShowsWhatPlaysNowEvery30Seconds() {
        // The try/finally clears the property again so that later tests do not see it.
        System.setProperty("stubs.now", "2025-06-02T10:16:00Z")
        try {
            assertTrue(awaitMain { streams.isInitialized })
            GlobalScope.launch { streams.playLiveStream(null as String?) }
            assertTrue(awaitMain { player.isPlaying })
            val uri = player.currentMediaItem!!.localConfiguration!!.uri
            // The query is removed to compare the base address; its ttag parameter is checked on
            // its own.
            assertEquals("https://streams.radio.example/live/main.wav", uri.buildUpon().clearQuery().build().toString())
            assertEquals("env:prd, language:en, user:new", uri.getQueryParameter("ttag"))

            assertTrue(awaitMain(stepMs = 0) { player.mediaMetadata.title == "Golden Fields" })
            assertEquals("The Tidewalkers", player.mediaMetadata.artist)
            // The track log's first entry is the track now playing.
            assertEquals("Golden Fields", runBlocking { streams.liveStreams[0].trackLogFlow.first() }.first().title)

            // The 45-second limit is longer than the 30-second refresh in the test's name, so at
            // least one refresh can pick up the new time.
            System.setProperty("stubs.now", "2025-06-02T10:30:00Z")
            assertTrue(awaitMain(45, stepMs = 0) { player.mediaMetadata.title == "Neon Harbour" })
        } finally {
            System.clearProperty("stubs.now")
        }
    }

    @Test
    fun clipPlaysFromThePodcastApiAndItsPositionIsSaved() {
        awaitLibrary()
        GlobalScope.launch { streams.playOnDemand("clip-set-2") }
        assertTrue(awaitMain(stepMs = 10) { player.isPlaying })
        assertEquals("clip-set-2", player.currentMediaItem!!.mediaId)
        val uri = player.currentMediaItem!!.localConfiguration!!.uri
        assertEquals("https://streams.radio.example/clips/clip-set-2.wav", uri.buildUpon().clearQuery().build().toString())

        // seekTo takes seconds: 90 here is checked as 90_000 ms of player position.
        GlobalScope.launch { streams.seekTo(90) }
        assertTrue(awaitMain(stepMs = 10) { player.isPlaying && player.currentPosition >= 90_000 })
        val position = player.currentPosition
        // A clip missing from the repo counts as 0, which fails, because the position is at least
        // 90 000.
        assertTrue(awaitMain(10, stepMs = 0) { abs((runBlocking { omny.getClip("clip-set-2") }?.position ?: 0) - position) < 1000 })
    }

    @Test
    fun browseTreeListsItsFoldersAndAPlaylistsClipsInOrder() {
        awaitLibrary()
        val browser = connectBrowser()
        // One page of up to 100 children, enough for every folder here.
        fun children(id: String) = await(browser.getChildren(id, 0, 100, null)).value!!

        assertEquals(listOf("LIVE", "SHOWS", "LIVE SETS", "NEW"), children(await(browser.getLibraryRoot(null)).value!!.mediaId).map { it.mediaMetadata.title })
        assertEquals(listOf("OneWorldRadioStream", "AnthemsStream", "DaybreakSessionsStream"), children("@live@").map { it.mediaId })
        assertEquals(listOf("playlist-morning-mix", "playlist-talks"), children("@shows@").map { it.mediaId })
        assertEquals(listOf("playlist-live-sets"), children("@livesets@").map { it.mediaId })
        // Each playlist's newest public clip, newest first
        assertEquals(listOf("clip-set-3", "clip-talk-2", "clip-mm-6"), children("@new@").map { it.mediaId })
        // Newest number first: clip-mm-6 down to clip-mm-1.
        assertEquals((6 downTo 1).map { "clip-mm-$it" }, children("playlist-morning-mix").map { it.mediaId })
    }

    @Test
    fun voiceSearchPlaysTheBestMatch() {
        awaitLibrary()
        val browser = connectBrowser()
        // The results are fetched only after search has completed.
        await(browser.search("Forest", null))
        assertEquals(listOf("clip-talk-2"), await(browser.getSearchResult("Forest", 0, 10, null)).value!!.map { it.mediaId })

        // The item carries only a search query, with no id or URI, so the session must resolve it;
        // it should resolve to the same clip that "Forest" finds.
        val request = MediaItem.RequestMetadata.Builder().setSearchQuery("play sound of the forest").build()
        browser.setMediaItem(MediaItem.Builder().setRequestMetadata(request).build())
        browser.prepare()
        browser.play()
        assertTrue(awaitMain { player.currentMediaItem?.mediaId == "clip-talk-2" })
    }

    @Test
    fun seekCommandsMoveOnDemandPlaybackOnly() {
        awaitLibrary()
        val browser = connectBrowser()
        val forward = SessionCommand("CUSTOM_COMMAND_SEEK_FORWARD", Bundle.EMPTY)
        val back = SessionCommand("CUSTOM_COMMAND_SEEK_BACK", Bundle.EMPTY)
        browser.setMediaItem(MediaItem.Builder().setMediaId("clip-set-3").build())
        browser.prepare()
        browser.play()
        // The forward command must be advertised to the browser before it is sent.
        assertTrue(awaitMain(stepMs = 10) { player.isPlaying && browser.isSessionCommandAvailable(forward) })
        val start = player.currentPosition
        // stepMs 0 keeps the clock still between the two commands.
        assertEquals(SessionResult.RESULT_SUCCESS, await(browser.sendCustomCommand(forward, Bundle.EMPTY), 0).resultCode)
        assertEquals(SessionResult.RESULT_SUCCESS, await(browser.sendCustomCommand(back, Bundle.EMPTY), 0).resultCode)
        // Forward then back should leave playback 15 000 ms past start, within 500 ms.
        assertEquals((start + 15_000).toDouble(), player.currentPosition.toDouble(), 500.0) // the clock runs on meanwhile

        // On a live stream, the session no longer offers the seek command.
        browser.setMediaItem(MediaItem.Builder().setMediaId("AnthemsStream").build())
        assertTrue(awaitMain { player.currentMediaItem?.mediaId == "AnthemsStream" })
        assertFalse(browser.isSessionCommandAvailable(forward))
    }

    @Test
    fun destroyReleasesThePlayerAndStopsReadingWhatPlays() {
        // A concurrent queue, because log calls may come from threads other than the test's.
        val logs = java.util.concurrent.ConcurrentLinkedQueue<String>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logs += message
            }
        })
        assertTrue(awaitMain { streams.isInitialized })
        GlobalScope.launch { streams.playLiveStream(null as String?) }
        // Waits for the log line too, so observation has really started before destroy.
        assertTrue(awaitMain { player.isPlaying && "Started observing meta data changes" in logs })
        // A local copy, because after destroy the getter would look up the service's sessions
        // again.
        val player = player
        host.service.destroy()
        assertFalse(player.isPlaying)
        // The player stops at once, but the stop of observation is logged later, so it is awaited.
        assertTrue(awaitMain(10, stepMs = 0) { "Stopped observing meta data changes" in logs })
    }

    @Test
    fun restartOnErrorGivesUpAfterFiveTries() {
        assertTrue(awaitMain { streams.isInitialized }) // the app's browser has made the session
        var errors = 0
        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                errors++
            }
        })
        // An address that cannot be reached, so that every prepare fails.
        player.setMediaItem(MediaItem.fromUri("https://unreachable.radio.example/live.wav"))
        player.prepare()
        player.play()
        // 6 errors are the first failure plus five restarts.
        assertTrue(awaitMain(120) { errors == 6 })
        // The result is ignored: this gives a seventh error 4 s to appear before the count is
        // checked.
        awaitMain(4) { errors > 6 }
        assertEquals(6, errors)
    }

    @Test
    fun refusedForegroundStartPostsTheResumeNotification() {
        // From now on startForeground throws the exception Android raises for a foreground start
        // from the background.
        shadowOf(host.service.get()).setThrowInStartForeground(ForegroundServiceStartNotAllowedException("in background"))
        assertTrue(awaitMain { streams.isInitialized })
        GlobalScope.launch { streams.playLiveStream(null as String?) }
        val notifications = shadowOf(host.app.getSystemService(NotificationManager::class.java))
        val title = host.app.getString(R.string.resume_notification_title)
        // "android.title" is Notification.EXTRA_TITLE, so the notification is found by its title.
        assertTrue(awaitMain { notifications.allNotifications.any { it.extras.getString("android.title") == title } })
        val resume = notifications.allNotifications.first { it.extras.getString("android.title") == title }
        // Tapping the notification must open RadioActivity.
        assertEquals(RadioActivity::class.java.name, shadowOf(resume.contentIntent).savedIntent.component?.className)
    }
}
