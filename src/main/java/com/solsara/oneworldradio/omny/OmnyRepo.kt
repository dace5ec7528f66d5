/*
 * Keeps a local Room cache of Omny clips, playlists and playback positions in step with the remote
 * API. Construction starts two background jobs: a one-time move of legacy positions into the
 * position table, and a collector that re-fetches every configured playlist each time the config
 * emits its ids. refreshData handles clip ids first, saving each clip and its playlists and
 * pulling clip pages for playlists not yet stored, then fetches the remaining playlists and
 * updates the widgets. Read methods go straight to the DAOs, and new-clip lists are filtered to
 * configured playlists.
 */
package com.solsara.oneworldradio.omny

import com.solsara.oneworldradio.config.ConfigRepo
import com.solsara.oneworldradio.config.PlaylistType
import com.solsara.oneworldradio.data.Database
import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.omny.model.ClipWithPosition
import com.solsara.oneworldradio.omny.model.Playlist
import com.solsara.oneworldradio.omny.model.PlaylistPosition
import com.solsara.oneworldradio.omny.model.Position
import com.solsara.oneworldradio.radio.OnDemandPositionStorage
import com.solsara.oneworldradio.widget.Widgets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import timber.log.Timber

class OmnyRepo(
    internal val api: OmnyApi,
    roomDatabase: Database,
    private val onDemandPositionStorage: OnDemandPositionStorage,
    private val configRepo: ConfigRepo,
    internal val widgets: Widgets
) {

    internal val clipDao = roomDatabase.clipDao()
    internal val playlistDao = roomDatabase.playlistDao()
    private val positionDao = roomDatabase.positionDao()
    /**
     * Ids listed here are dropped from requested playlist sets and from every fetched clip's
     * playlistIds before saving, and refreshClipsOfPlayList returns an empty set for them.
     */
    internal val ignoredPlaylistIds = listOf("fa5b828c-48b3-47f1-befb-b12c00e503ee")

    init {
        migrateLegacyPositions()
        // This collector lives in GlobalScope for the whole process; each emission calls
        // refreshData with force set, so every page of each configured playlist is fetched again.
        GlobalScope.launch {
            configRepo.observePlaylistIds()
                .collect {
                    Timber.d("Refreshing playlists because config has changed")
                    refreshData(emptySet(), it.toSet(), force = true)
                }
        }
    }

    private fun migrateLegacyPositions() {
        GlobalScope.launch {
            try {
                val positions = onDemandPositionStorage.getAll().mapNotNull {
                    // Entries with a null value or one that does not parse as a Long are skipped:
                    // "1234" becomes 1234, while "abc" is dropped.
                    Position(it.key, (it.value ?: return@mapNotNull null).toString().toLongOrNull() ?: return@mapNotNull null)
                }
                // With nothing parseable the storage is not cleared, so the same entries are read
                // again on the next construction.
                if (positions.isEmpty()) return@launch
                Timber.i("Migrating ${positions.size} legacy positions")
                positionDao.insert(positions)
                // Clearing comes after the insert, so if the insert throws, the legacy entries
                // stay for a later attempt.
                onDemandPositionStorage.clear()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Refresh the given clips and playlists in the background
     */
    suspend fun refreshData(clipIds: Set<String>, playlistIds: Set<String>, force: Boolean = false) {
        // The work is launched rather than awaited, so callers return at once; any exception stops
        // the remaining steps, including the widget update.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                var clipsToRefresh = clipIds
                var playlistsToRefresh = playlistIds - ignoredPlaylistIds.toSet()
                // Each round takes the first id and removes it at the end, so every id is tried
                // once even when getClip returns null.
                while (clipsToRefresh.isNotEmpty()) {
                    Timber.i("There are ${clipsToRefresh.size} clips to refresh")
                    val clipId = clipsToRefresh.first()
                    Timber.i("Refreshing clip $clipId")
                    api.getClip(clipId)?.also {
                        val clip = it.copy(playlistIds = it.playlistIds - ignoredPlaylistIds.toSet())
                        Timber.d("Saving clip ${clip.id}")
                        clipDao.insert(clip)
                        clip.playlists.filter { !ignoredPlaylistIds.contains(it.id) }.forEach { playlist ->
                            if (playlistDao.getById(playlist.id) == null) {
                                // this is a new playlist which we do not know yet
                                clipsToRefresh = clipsToRefresh - refreshClipsOfPlayList(playlist.id, force = force)
                                playlistsToRefresh = playlistsToRefresh - playlist.id
                            }
                            Timber.d("Saving playlist ${playlist.id} (${playlist.title})")
                            // The playlist row is written only after its clips, so the null check
                            // inside refreshClipsOfPlayList still sees it as new and paginates.
                            playlistDao.insert(playlist)
                            playlistsToRefresh = playlistsToRefresh - playlist.id
                        }
                    }
                    clipsToRefresh = clipsToRefresh - clipId
                }
                Timber.i("There are ${playlistsToRefresh.size} playlists to refresh")
                playlistsToRefresh.forEach { playlistId ->
                    api.getPlaylist(playlistId)?.also {
                        // Clips are fetched before the playlist is inserted, so a playlist not yet
                        // stored is read through all its pages.
                        refreshClipsOfPlayList(it.id, force)
                        Timber.d("Saving playlist ${it.id} (${it.title})")
                        playlistDao.insert(it)
                    }
                }
                widgets.updateAll()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    fun observeNewClips() = clipDao.observeNew().map { filterPublicPlaylists(it) }

    suspend fun refreshClipsOfPlayList(playlistId: String, force: Boolean = false): Set<String> {
        Timber.i("Refreshing clips of playlist $playlistId (force=$force)")
        if (ignoredPlaylistIds.contains(playlistId)) {
            Timber.i("Not refreshing clips because playlist is ignored")
            return emptySet()
        }
        val refreshedClips = mutableSetOf<String>()
        withContext(Dispatchers.IO) {
            // Every page is read only when forced or when the playlist is not stored yet;
            // otherwise only the first page is refreshed.
            var paginate = force || playlistDao.getById(playlistId) == null
            var startFromClipId: String? = null
            do {
                Timber.i("Refreshing clips of playlist $playlistId starting from clip $startFromClipId")
                val response = api.getClips(playlistId, startFromClipId)
                val clips = response.clips.map {
                    it.copy(playlistIds = it.playlistIds - ignoredPlaylistIds.toSet())
                }
                Timber.d("Saving ${clips.size} clips")
                clipDao.insert(clips)
                // The index continues across pages because refreshedClips still holds only earlier
                // pages here: after a first page of 20, the next page starts at 20.
                positionDao.insertPlaylistPositions(clips.mapIndexed { index, clip -> PlaylistPosition(clip.id, playlistId, refreshedClips.size + index) })
                refreshedClips += clips.map { it.id }
                // The last clip id is the cursor for the next request; an empty page gives null
                // and ends the loop.
                startFromClipId = clips.lastOrNull()?.id
            } while (paginate && startFromClipId != null)
        }
        return refreshedClips
    }


    fun observeClips(clipIds: Set<String>) = clipDao.observeById(clipIds)

    internal suspend fun refreshClip(clipId: String): ClipWithPosition? {
        Timber.d("Refreshing clip $clipId")
        return withContext(Dispatchers.IO) {
            try {
                // A null from the API or an exception both end in a null result.
                val clip = api.getClip(clipId)?.let {
                    it.copy(playlistIds = it.playlistIds - ignoredPlaylistIds.toSet())
                } ?: return@withContext null
                Timber.d("Saving clip ${clip.id}")
                clipDao.insert(clip)
                // The clip is read back through the DAO so the result carries its stored position.
                return@withContext clipDao.getClip(clip.id)
            } catch (e: Exception) {
                Timber.e(e)
            }
            null
        }
    }

    /**
     * Get a clip
     */
    suspend fun getClip(clipId: String): ClipWithPosition? {
        // A cached clip is returned at once while a background refresh updates it; without a cache
        // hit the caller waits for the network.
        clipDao.getClip(clipId)?.also {
            GlobalScope.launch {
                refreshClip(clipId)
            }
            return it
        }
        return refreshClip(clipId)
    }

    suspend fun getLatestClipFromPlaylist(playlistId: String): Clip? = clipDao.getLatestClipFromPlaylist(playlistId)


    fun observePlaylist(playlistId: String): Flow<Playlist?> = playlistDao.observeById(playlistId)

    fun observePlaylists(playlistIds: Set<String>): Flow<List<Playlist>> = playlistDao.observeById(playlistIds)

    /**
     * Get the configured playlists sorted by the order of the configured ids
     */
    suspend fun getPlaylists(type: PlaylistType? = null): List<Playlist> {
        val playlistIds = configRepo.getPlaylistIds(type)
        val playlists = playlistDao.getById(playlistIds)
        // Playlists keep the order of the configured ids; ids with no stored row are simply
        // absent.
        return playlists.sortedBy { playlistIds.indexOf(it.id) }
    }


    suspend fun getClipsFromPlaylist(playlistId: String): List<ClipWithPosition> = clipDao.getByPlaylistId(playlistId)
    /**
     * The default clipCount takes every clip.
     */
    suspend fun getPlaylistClips(playlistId: String, clipCount: Int = Int.MAX_VALUE): List<Clip> =
        getClipsFromPlaylist(playlistId).take(clipCount).map { it.clip }
    fun observeClipsFromPlaylist(playlistId: String) = clipDao.observeByPlaylistId(playlistId)

    /**
     * Keeps clips that belong to at least one configured playlist, in DAO order, capped at limit;
     * through observeNewClips it runs again on each emission.
     */
    private fun filterPublicPlaylists(clips: Iterable<ClipWithPosition>, limit: Int = 40): List<ClipWithPosition> {
        val validPlaylistIds = configRepo.getPlaylistIds()
        return clips.filter {
            it.clip.playlistIds.intersect(validPlaylistIds).isNotEmpty()
        }.take(limit)
    }

    suspend fun getNewClips(): List<ClipWithPosition> {
        return filterPublicPlaylists(clipDao.getNew())
    }

    suspend fun searchClips(query: String) = clipDao.search(query)

    suspend fun savePosition(clipId: String, position: Long) {
        positionDao.insert(Position(clipId, position))
    }
}
