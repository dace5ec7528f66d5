/*
 * Follows a clips widget from placement to playback. The startup provider is set up and the
 * playlists are awaited. The configuration activity is then launched for a bound widget id, and a
 * playlist is picked in it. The Store must then hold that playlist, and a play-clip broadcast must
 * switch the session's player to the clip. awaitMain comes from RadioServiceTest.
 */
package com.solsara.oneworldradio.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.omny.OmnyRepo
import com.solsara.oneworldradio.radio.RadioBroadcastReceiver
import com.solsara.oneworldradio.radio.awaitMain
import com.solsara.oneworldradio.util.Store
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication

@RunWith(RobolectricTestRunner::class)
class ClipsWidgetTest {
    @get:Rule(order = 0)
    val host = AppHost()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun configurationStoresThePlaylistAndARowsBroadcastPlaysItsClip() {
        // What Android does when the app's process starts: its startup provider initializes WorkManager for Glance, which
        // runs work in the app's own (default) process only.
        ShadowApplication.setProcessName(host.app.applicationInfo.processName)
        // The authority is the package name plus ".androidx-startup", the one androidx.startup's
        // InitializationProvider registers under.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${host.app.packageName}.androidx-startup")
        val omny = GlobalContext.get().get<OmnyRepo>()
        // The configuration screen lists playlists from the repo, so "Morning Mix" can only be
        // clicked once they are loaded.
        assertTrue(awaitMain { runBlocking { omny.getPlaylists().size == 3 } })

        // The launcher places the widget and opens its configuration screen.
        val widgets = shadowOf(AppWidgetManager.getInstance(host.app))
        val receiver = ComponentName(host.app, ClipsWidgetReceiver::class.java)
        val id = 1
        // Binds id 1 to the widget's receiver, so AppWidgetManager knows the id that the
        // configuration intent carries.
        widgets.addBoundWidget(id, AppWidgetProviderInfo().apply { provider = receiver })
        val configure = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClass(host.app, ClipsWidgetConfigurationActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        // Launched for a result so that its result code can be read after it finishes.
        val scenario = ActivityScenario.launchActivityForResult<ClipsWidgetConfigurationActivity>(configure)
        compose.onNodeWithText("Morning Mix").performClick()
        // scenario.result waits for the activity to finish, so this waits for isFinishing first.
        assertTrue(awaitMain { var finishing = false; scenario.onActivity { finishing = it.isFinishing }; finishing })
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        // The configuration is stored as "playlist:" followed by the playlist id.
        assertEquals("playlist:playlist-morning-mix", runBlocking { GlobalContext.get().get<Store>().readWidgetConfig(id) })

        // A row of the widget sends RadioBroadcastReceiver its play-clip broadcast, which plays that clip.
        host.app.sendBroadcast(RadioBroadcastReceiver.getPlayClipIntent(host.app, "clip-mm-4"))
        // singleOrNull gives null until the broadcast has created the session, instead of failing
        // as single() would.
        val playing = { host.service.get().sessions.singleOrNull()?.player?.currentMediaItem?.mediaId }
        assertTrue(awaitMain { playing() == "clip-mm-4" })
    }
}
