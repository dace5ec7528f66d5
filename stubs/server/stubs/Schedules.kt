/*
 * Stands in for schedule-cdn.radio.example (schedule/ScheduleApi.kt): GET /<file> gives <data>/schedule/<file>.
 * The station schedules (owr-, anthems-, daybreak-schedule.json) are weekly, in studio time (Europe/Brussels):
 * {"monday": [{"startTime": "HH:mm", "show", "host", "guest", "imageUrl", "description"}, …], …}; a show lasts until
 * the next one starts. A live-center schedule is stored with its days as offsets from today ("0", "1", …) and given
 * out with dates (YYYY-MM-DD, studio time), so that it is always current.
 */
package stubs

import java.time.Instant
import java.time.ZoneId

object Schedules {
    private val studioZone = ZoneId.of("Europe/Brussels")

    fun handle(request: Request): Response {
        val days = Data.json("schedule/" + request.path.removePrefix("/"))?.obj() ?: return notFound()
        if (!days.keys.all { it.toLongOrNull() != null }) return json(days)
        val today = now().atZone(studioZone).toLocalDate()
        return json(days.mapKeys { today.plusDays(it.key.toLong()).toString() })
    }

    /** The show on a station's weekly schedule at that instant: the last to start before it, today or yesterday. */
    fun showAt(file: String, instant: Instant): Any? {
        val days = Data.json("schedule/$file")?.obj() ?: return null
        val time = instant.atZone(studioZone)
        fun shows(daysBack: Long) = days[time.dayOfWeek.minus(daysBack).name.lowercase()].list().map { it.obj() }
        val clock = "%02d:%02d".format(time.hour, time.minute)
        return (shows(0).lastOrNull { it["startTime"].toString() <= clock } ?: shows(1).lastOrNull())?.get("show")
    }
}
