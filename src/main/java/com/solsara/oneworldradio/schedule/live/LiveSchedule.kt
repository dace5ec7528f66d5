/*
 * Keeps a station's live schedule for apiPath in a private state flow and derives two shared flows
 * from it. refreshScheduleFromBackend replaces the whole list, moving each entry's studio-zone
 * date and times into the device's zone. Each new list restarts the current-show timer, while the
 * visible schedule groups upcoming shows by day. Both derived flows run only while subscribed, and
 * stay null or empty until a refresh succeeds.
 */
package com.solsara.oneworldradio.schedule.live

import com.solsara.oneworldradio.schedule.ScheduleApi
import com.solsara.oneworldradio.util.studioZoneId
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class LiveSchedule(internal val apiPath: String) : KoinComponent {
    private val api: ScheduleApi by inject()

    private val shows = MutableStateFlow(listOf<LiveShow>())
    /**
     * transformLatest cancels the running timer loop whenever a new list arrives, so a pending
     * delay never emits from a stale schedule.
     */
    val currentShowFlow: StateFlow<LiveShow?> = shows.transformLatest { shows ->
        emitAll(flow {
            Timber.d("Started observing current show of $apiPath")

            var now = ZonedDateTime.now(studioZoneId)
            // Both bounds are strict, so this yields null when nothing is strictly between its
            // start and end.
            emit(shows.find { it.start.isBefore(now) && it.end.isAfter(now) })

            while(true) {
                val next = shows.find { it.start.isAfter(now) }
                Timber.i("Next show of $apiPath will be $next")
                if (next == null)
                    // Ending the inner flow keeps the last emitted show as the state until a new
                    // list arrives.
                    return@flow

                // For example, 90500 ms is logged as 90 seconds by the integer division below.
                val delay = now.until(next.start, ChronoUnit.MILLIS)
                Timber.i("Will refresh current show of $apiPath in ${delay/1000} seconds")
                delay(delay)
                now = ZonedDateTime.now(studioZoneId)
                emit(shows.find { it.start.isBefore(now) && it.end.isAfter(now) })
            }
        })
    }.onEach { newShow ->
        Timber.d("Current show of $apiPath has updated: $newShow")
    }.onCompletion {
        Timber.d("Stopped observing current show of $apiPath")
    }.stateIn(GlobalScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Runs only when the list changes, so a day that passes while subscribed stays visible until
     * the next refresh; sorting first keeps the day keys ascending.
     */
    val visibleScheduleFlow: StateFlow<Map<LocalDate, List<LiveShow>>> = shows.map { shows ->
        val today = ZonedDateTime.now(studioZoneId).toLocalDate()
        shows.sortedBy { it.start }
            .filterNot { it.start.toLocalDate().isBefore(today) }
            .groupBy { it.start.toLocalDate() }
    }.stateIn(GlobalScope, SharingStarted.WhileSubscribed(), mapOf())


    /**
     * Any exception is only logged, leaving the previous list in shows.
     */
    suspend fun refreshScheduleFromBackend() {
        try {
            Timber.i("Refreshing schedule of $apiPath from backend")
            // A null description stays null, and any other is wrapped in a paragraph tag.
            shows.value = api.getLiveSchedule(apiPath).flatMap { (scheduleDate, schedule) ->
                schedule.map {
                    // A show whose end time is not after its start time ends on the following day
                    LiveShow(ZonedDateTime.of(scheduleDate, it.startTime, studioZoneId)
                            .withZoneSameInstant(ZoneId.systemDefault()),
                            ZonedDateTime.of(if (it.endTime.isAfter(it.startTime)) scheduleDate else scheduleDate.plusDays(1), it.endTime, studioZoneId).withZoneSameInstant(ZoneId.systemDefault()),
                            it.show, it.host, it.imageUrl,
                            it.description?.let { description -> "<p>$description</p>" })
                }
            }.also { Timber.i("Received ${it.size} $apiPath shows") }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
