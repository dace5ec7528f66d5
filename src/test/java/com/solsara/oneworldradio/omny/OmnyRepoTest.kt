/*
 * Writes a Long and a Float into the ondemand_position preferences, then reads the morning mix
 * playlist through OmnyRepo. It checks that only the whole-millisecond position is attached to its
 * clip and that the preferences end up empty. Reads are polled with awaitMain, since the move need
 * not be done at the first read.
 */
package com.solsara.oneworldradio.omny

import android.content.Context
import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.radio.awaitMain
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OmnyRepoTest {
    @get:Rule
    val host = AppHost()

    @Test
    fun legacyPositionsMoveIntoRoomWithTheirClips() {
        // Positions an earlier version kept: whole milliseconds are moved, anything else is dropped.
        val legacy = host.app.getSharedPreferences("ondemand_position", Context.MODE_PRIVATE)
        // commit writes synchronously, so both values exist before the repo is resolved.
        legacy.edit().putLong("clip-mm-2", 42_000).putFloat("clip-mm-3", 12.5f).commit()
        val omny = GlobalContext.get().get<OmnyRepo>()
        fun positions() = runBlocking { omny.getClipsFromPlaylist("playlist-morning-mix") }.associate { it.clip.id to it.position }
        assertTrue(awaitMain { positions()["clip-mm-2"] == 42_000L })
        assertNull(positions()["clip-mm-3"])
        // Every key is removed, including the dropped Float one.
        assertTrue(awaitMain { legacy.all.isEmpty() })
    }
}
