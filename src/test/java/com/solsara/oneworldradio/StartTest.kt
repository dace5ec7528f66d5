package com.solsara.oneworldradio

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.solsara.oneworldradio.account.AccountActivity
import com.solsara.oneworldradio.app.RadioApp
import com.solsara.oneworldradio.app.until
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.slice.SliceRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule(order = 0)
    val host = AppHost()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun launcherStartsRadioActivityAndGateOpensAccount() {
        val app = ApplicationProvider.getApplicationContext<RadioApp>()
        val koin = GlobalContext.get()
        // Asks Koin for both before any activity exists, which creates them; with StreamManager
        // created, AppHost.after waits for it to connect before destroying the service.
        koin.get<StreamManager>()
        koin.get<SliceRepo>()

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(RadioActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)

        Robolectric.buildActivity(RadioActivity::class.java, next).setup()
        // Runs the main looper's pending work before the next started activity is read.
        ShadowLooper.idleMainLooper()
        val account = shadowOf(app).nextStartedActivity
        assertEquals(AccountActivity::class.java.name, account?.component?.className)
        // The main screen shows the News page from the CMS.
        until("main screen") { compose.onAllNodesWithText("HIGHLIGHTS").fetchSemanticsNodes().isNotEmpty() }
    }
}
