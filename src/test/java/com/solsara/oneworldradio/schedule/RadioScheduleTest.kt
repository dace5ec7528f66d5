/*
 * Checks that each of the three live streams reports the show on air now and a visible schedule
 * that matches its own schedule file. It also checks that a LiveSchedule built from a live-center
 * file keeps descriptions the same way. Expected values are read from the same JSON files through
 * Data and Schedules, so the counts follow the data rather than fixed numbers.
 */
package com.solsara.oneworldradio.schedule

import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.schedule.live.LiveSchedule
import java.time.Instant
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import stubs.Data
import stubs.Schedules
import stubs.list
import stubs.obj

@RunWith(RobolectricTestRunner::class)
class RadioScheduleTest {
    @get:Rule
    val host = AppHost()

    @Test
    fun eachStationShowsTheShowOnAirNowAndKeepsItsOwnSchedule() {
        // Keyed by each stream's mediaId; getValue below fails for any stream without an entry.
        val files = mapOf(
            "OneWorldRadioStream" to "owr-schedule.json",
            "AnthemsStream" to "anthems-schedule.json",
            "DaybreakSessionsStream" to "daybreak-schedule.json",
        )
        val streams = GlobalContext.get().get<StreamManager>().liveStreams
        runBlocking {
            // One 30-second limit covers every await in the block.
            withTimeout(30_000) {
                // Each station's schedule is fetched and cached in turn; only then are the three compared.
                val current = streams.associate { it.mediaId to it.currentShowFlow.filterNotNull().first() }
                for (stream in streams) {
                    val file = files.getValue(stream.mediaId)
                    assertEquals(Schedules.showAt(file, Instant.now()), current.getValue(stream.mediaId).show.show)
                    // Adds up the list lengths under the file object's values, one list per key,
                    // to give the total number of shows.
                    val count = Data.json("schedule/$file").obj().values.sumOf { it.list().size }
                    val shows = stream.visibleScheduleFlow.first { it.isNotEmpty() }.values.flatten()
                    assertEquals(count, shows.size)
                    // A show without a description keeps none, so that its Info tab shows only the title
                    assertEquals(described(file), shows.count { it.description != null })
                }
                // This schedule is not reached through a stream, so its refresh is started here,
                // then its first non-empty emission is awaited.
                val live = LiveSchedule("livecenter-daybreak-stage.json").apply { refreshScheduleFromBackend() }
                val liveShows = live.visibleScheduleFlow.first { it.isNotEmpty() }.values.flatten()
                assertEquals(described("livecenter-daybreak-stage.json"), liveShows.count { it.description != null })
            }
        }
    }

    /**
     * Counts entries that have a "description" key, whatever its value.
     */
    private fun described(file: String) =
        Data.json("schedule/$file").obj().values.sumOf { day -> day.list().count { "description" in it.obj() } }
}
