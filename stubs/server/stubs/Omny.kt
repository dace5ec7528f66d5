/*
 * Stands in for the podcast API at api.omny.fm, with the three calls that omny/OmnyApi.kt makes:
 *   GET /orgs/<org>/playlists/<id>  the playlist.
 *   GET /orgs/<org>/playlists/<id>/clips/v2?direction=AfterExclusive[&clipId=]  the playlist's clips, newest first,
 *       PAGE_SIZE at a time, starting after the clip that clipId names (an empty page after the last clip).
 *   GET /orgs/<org>/clips/<id>[?includePlaylistDetail=true]  the clip, with its playlists under "Playlists".
 * Data: <data>/omny/playlists.json [{"Id", "Title", "ArtworkUrl"}], <data>/omny/clips.json [clip with "PlaylistIds"].
 */
package stubs

object Omny {
    private const val PAGE_SIZE = 5
    private val playlistPath = Regex("/orgs/[^/]+/playlists/([^/]+)")
    private val clipsPath = Regex("/orgs/[^/]+/playlists/([^/]+)/clips/v2")
    private val clipPath = Regex("/orgs/[^/]+/clips/([^/]+)")

    fun handle(request: Request): Response {
        val playlists = Data.list("omny/playlists.json")
        val clips = Data.list("omny/clips.json")
        playlistPath.matchEntire(request.path)?.let { match ->
            return playlists.find { it["Id"] == match.groupValues[1] }?.let { json(it) } ?: notFound()
        }
        clipsPath.matchEntire(request.path)?.let { match ->
            val id = match.groupValues[1]
            if (playlists.none { it["Id"] == id }) return notFound()
            val inPlaylist = clips.filter { id in it["PlaylistIds"].list() }.sortedByDescending { it["PublishedUtc"].toString() }
            val after = request.query["clipId"]?.takeIf { it.isNotEmpty() }?.let { cursor -> inPlaylist.indexOfFirst { it["Id"] == cursor } }
            val page = when (after) {
                null -> inPlaylist
                -1 -> emptyList()
                else -> inPlaylist.drop(after + 1)
            }
            return json(mapOf("Clips" to page.take(PAGE_SIZE)))
        }
        clipPath.matchEntire(request.path)?.let { match ->
            val clip = clips.find { it["Id"] == match.groupValues[1] } ?: return notFound()
            val details = playlists.filter { it["Id"] in clip["PlaylistIds"].list() }
            return json(if (request.query["includePlaylistDetail"] == "true") clip + ("Playlists" to details) else clip)
        }
        return notFound()
    }
}
