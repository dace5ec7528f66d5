/*
 * Stands in for the playout services of the live streams:
 *   playout-mountpoint.radio.example  GET /mountpoint?stream=<main|daybreak|anthems>  the stream's URL and tag
 *       (radio/mountpoint/MountPointApi.kt);
 *   playout-metadata.radio.example  GET /metadata?tag=&stream=  what plays now and the track log, newest first
 *       (radio/metadata/MetadataApi.kt), computed from the stream's track list and the clock: the list repeats every
 *       hour, each track starting at its "mm:ss" past the hour; the show is the one on the station's schedule at that
 *       time (schedule-cdn's file); the artwork comes as the API gives it, the Base64 of the image file.
 * Data: <data>/playout/mountpoints.json {"<stream>": {"url", "tag"}},
 *       <data>/playout/<stream>.json {"schedule": "<file on schedule-cdn>", "tracks": [{"start", "title", "artist", "image"}]}.
 */
package stubs

import java.time.temporal.ChronoUnit
import java.util.Base64

object Playout {
    private const val TRACK_LOG_SIZE = 10

    fun mountPoint(request: Request): Response {
        val mountPoint = Data.json("playout/mountpoints.json").obj()[request.query["stream"]]
        return if (request.path == "/mountpoint" && mountPoint != null) json(mountPoint) else notFound()
    }

    fun metadata(request: Request): Response {
        val stream = request.query["stream"]
        val mountPoint = Data.json("playout/mountpoints.json").obj()[stream]?.obj()
        if (request.path != "/metadata" || mountPoint == null || mountPoint["tag"] != request.query["tag"]) return notFound()
        val playout = Data.json("playout/$stream.json").obj()
        val schedule = playout["schedule"].toString()
        val now = now()
        val hour = now.truncatedTo(ChronoUnit.HOURS)
        val played = listOf(hour.minus(1, ChronoUnit.HOURS), hour).flatMap { start ->
            playout["tracks"].list().map { it.obj() }.map { track ->
                val (minutes, seconds) = track["start"].toString().split(':').map { it.toLong() }
                start.plusSeconds(minutes * 60 + seconds) to track
            }
        }.filter { !it.first.isAfter(now) }.sortedByDescending { it.first }
        val track = played.first().second
        return json(
            mapOf(
                "title" to track["title"],
                "artist" to track["artist"],
                "show" to Schedules.showAt(schedule, now),
                "base64image" to track["image"]?.let { mapOf("base64String" to Base64.getEncoder().encodeToString(Media.png(it.toString()))) },
                "tracklog" to played.take(TRACK_LOG_SIZE).map { (start, item) ->
                    mapOf("startTime" to start.toString(), "artist" to item["artist"], "show" to Schedules.showAt(schedule, start), "title" to item["title"])
                },
            ),
        )
    }
}
