package com.solsara.oneworldradio.schedule

import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.radio.stream.StreamManager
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
        val files = mapOf(
            "OneWorldRadioStream" to "owr-schedule.json",
            "AnthemsStream" to "anthems-schedule.json",
            "DaybreakSessionsStream" to "daybreak-schedule.json",
        )
        val streams = GlobalContext.get().get<StreamManager>().liveStreams
        runBlocking {
            withTimeout(30_000) {
                // Each station's schedule is fetched and cached in turn; only then are the three compared.
                val current = streams.associate { it.mediaId to it.currentShowFlow.filterNotNull().first() }
                for (stream in streams) {
                    val file = files.getValue(stream.mediaId)
                    assertEquals(Schedules.showAt(file, Instant.now()), current.getValue(stream.mediaId).show.show)
                    val count = Data.json("schedule/$file").obj().values.sumOf { it.list().size }
                    assertEquals(count, stream.visibleScheduleFlow.first { it.isNotEmpty() }.values.sumOf { it.size })
                }
            }
        }
    }
}
