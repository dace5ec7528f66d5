/*
 * Keeps a cached weekly radio schedule for one station and exposes it as two state flows.
 * currentShowFlow reads the cached show for the studio's current day and time, triggers one
 * backend refresh that rewrites the cache through the DAO, then sleeps until each show ends and
 * re-reads the next one. visibleScheduleFlow combines the current show with every cached show of
 * the station, dates each one in the device's time zone and groups them by day. Both flows use the
 * studio clock and the sort keys built by generateSortKey.
 */
package com.solsara.oneworldradio.schedule.radio

import com.solsara.oneworldradio.data.Database
import com.solsara.oneworldradio.radio.Station
import com.solsara.oneworldradio.schedule.ScheduleApi
import com.solsara.oneworldradio.schedule.model.Day
import com.solsara.oneworldradio.util.studioZoneId
import java.time.Clock
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import kotlin.time.toKotlinDuration

class RadioScheduleRepo(
    private val station: Station,
    private val apiPath: String
) : KoinComponent {
    private val api: ScheduleApi by inject()
    private val db: Database by inject()
    /**
     * Property initializers run in order, so this resolves the injected database as soon as the
     * repo is built rather than on first use.
     */
    private val dao = db.scheduleDao()

    private val studioClock: Clock = Clock.system(studioZoneId)

    /**
     * The first subscriber starts this flow and it is cancelled after the last one leaves. Each
     * restart re-reads the cache and calls the backend again. The initial value is null.
     */
    val currentShowFlow: StateFlow<RadioShowWithLocalTime?> = flow<RadioShowWithLocalTime?> {
        Timber.d("Started observing current show of $station")
        val nowTime = LocalTime.now(studioClock).toString()
        // dayOfWeek.value runs from 1 to 7, so subtracting one gives an index from 0 to 6 into
        // Day.entries; for example, Wednesday (3) picks index 2.
        val todayDay = Day.entries[LocalDate.now(studioClock).dayOfWeek.value - 1]
        var currentGeneratedSortKey = generateSortKey(todayDay, nowTime)
        Timber.d("SortKey for 'now': $currentGeneratedSortKey")

        // Emit current (or null)
        emit(getCurrentWithLocalTime(station, currentGeneratedSortKey))
        // Trigger refresh from backend
        refreshScheduleFromBackend()

        // Emit subsequent shows until no show is found
        while (true) {
            // Emit current (or null)
            val currentShow = getCurrentWithLocalTime(station, currentGeneratedSortKey)
            emit(currentShow)
            // Break if no pre-cached shows
            if (currentShow == null) break
            // Fall back to the first show of the week; break the loop if there is none
            val show = dao.getNext(
                station,
                currentGeneratedSortKey
            ) ?: dao.getNext(station, "") ?: break
            Timber.i("Next show of $station will be $show")
            // The next round looks up this key, so after the wait the loop emits the show that
            // starts then. When getNext finds nothing after the key, the empty key fetches the
            // week's first show, wrapping from the week's last slot back to its first.
            currentGeneratedSortKey = show.sortKey

            // The wait runs from now to the current show's end (its start plus its stored length,
            // within the next 24 hours), so the loop wakes at the next slot's start also when it
            // entered partway through a show.
            val end = LocalTime.parse(currentShow.show.startTime).plus(currentShow.show.duration)
            // Adding a day handles ends past midnight. For example, a show at 23:00 lasting 2h
            // ends at 01:00, so at 23:30 the gap is -22h30, which becomes 1h30.
            val duration = Duration.between(LocalTime.now(studioClock), end).let { if (it.isNegative) it.plusDays(1) else it }
            Timber.i("Will refresh current show of $station in %02d:%02d:%02d",
                duration.toHours(),
                duration.toMinutesPart(),
                duration.toSecondsPart()
            )
            delay(duration.toKotlinDuration())
        }
    }.onEach {
        Timber.d("Current show of $station has updated: $it")
    }.onCompletion {
        Timber.d("Stopped observing current show of $station")
    }.stateIn(GlobalScope, SharingStarted.WhileSubscribed(), null)

    val visibleScheduleFlow = currentShowFlow.combine(dao.observeAll(station)) { currentShow, all ->
        all
            .map {
                // This is the offset in days from the current show's day to this show's day. With
                // no current show, indexOf returns -1, so the offset is the item's index plus one.
                val daysOffset =
                    Day.entries.indexOf(it.day) - Day.entries.indexOf(currentShow?.show?.day)
                val time = LocalTime.parse(it.startTime)
                // The time is built on the studio's date at the show's start time, then moved to
                // the device zone so the grouping below follows the listener's calendar.
                val showTime = ZonedDateTime.now(studioClock)
                    .plusDays(daysOffset.toLong())
                    .truncatedTo(ChronoUnit.DAYS)
                    .withHour(time.hour)
                    .withMinute(time.minute)
                    .withSecond(time.second)
                    .withZoneSameInstant(ZoneId.systemDefault())
                    .let { zonedDateTime ->
                        // Shows dated before the current show belong to the following week
                        val currentShowLocalDate = currentShow?.startTime?.toLocalDate()
                        val currentItemDate = zonedDateTime.toLocalDate()

                        // For example, with the current show on Friday (index 4), an item on
                        // Monday (index 0) gets offset -4. Its date falls before Friday's, so it
                        // moves to the Monday three days ahead.
                        val shiftWeek = currentShowLocalDate?.let { currentDate ->
                            currentItemDate.isBefore(currentDate)
                        } ?: false
                        zonedDateTime.plusDays(if (shiftWeek) 7L else 0L)
                    }

                RadioShowWithLocalTime(showTime, it)
            }
            .sortedBy { it.startTime }
            .groupBy { it.startTime.toLocalDate() }
    }.stateIn(GlobalScope, SharingStarted.WhileSubscribed(), emptyMap<LocalDate, List<RadioShowWithLocalTime>>())

    /**
     * The key is the day's ordinal, "@", then the time text, for example "2@14:30".
     */
    private fun generateSortKey(forDay: Day, time: String) =
        "${forDay.ordinal}@$time"

    private suspend fun refreshScheduleFromBackend() {
        try {
            Timber.i("Refreshing schedule of $station from backend")
            val schedule = api.getRadioSchedule(apiPath)

            // Convert to cached week schedule
            val newCache =
                schedule.flatMap { dto ->
                    dto.value.mapIndexed { index, it ->
                        val key = generateSortKey(dto.key, it.startTime)

                        // Duration until the next show; wraps past midnight, 24h if the next show starts at the same time
                        val duration = Duration.between(
                            LocalTime.parse(it.startTime),
                            LocalTime.parse(dto.value.getOrNull(index + 1)?.startTime ?: "00:00")
                        ).let { duration ->
                            when {
                                // For example, a day's last show at 22:00 is measured to "00:00",
                                // giving -22h; adding 24h gives 2h. The value is stored as
                                // ISO-8601 text such as "PT2H".
                                duration.isNegative -> duration.plusHours(24).toString()
                                duration.isZero -> Duration.ofHours(24).toString()
                                else -> duration.toString()
                            }
                        }

                        // Each show takes its length from the next entry in the same day's list,
                        // never from the next day's shows. Its description is wrapped in a
                        // paragraph tag.
                        RadioShow(
                            station,
                            key,
                            dto.key,
                            it.startTime,
                            duration,
                            it.show,
                            it.host,
                            it.guest,
                            it.imageUrl,
                            it.description?.let { description -> "<p>$description</p>" }
                        )
                    }
                }

            Timber.i("Received ${newCache.size} $station shows")
            // This replaces the station's cached shows in one call. Observers of dao.observeAll,
            // such as visibleScheduleFlow, then see the new list.
            dao.replaceShows(station, newCache)
        } catch (e: Exception) {
            // Any failure is only logged. replaceShows is not reached, so the earlier cache stays
            // and the loop keeps using it.
            Timber.e(e)
        }
    }

    /**
     * Looks up the show the DAO returns as current for the sort key. It dates that show on today's
     * studio date at its hour and minute, dropping seconds, and then converts it to the device
     * zone.
     */
    private suspend fun getCurrentWithLocalTime(station: Station, sortKey: String) = dao
        .getCurrent(station, sortKey)?.let {
            val time = LocalTime.parse(it.startTime)
            val showTime = ZonedDateTime.now(studioClock)
                .truncatedTo(ChronoUnit.DAYS)
                .withHour(time.hour)
                .withMinute(time.minute)
                .withZoneSameInstant(ZoneId.systemDefault())

            RadioShowWithLocalTime(showTime, it)
        }.also { Timber.d("getCurrentWithLocalTime:$it") }
}
