/*
 * Reads and writes the clips table through Room, mostly joined with positions so each clip comes
 * back with its playlist and its place in it. Every read filters on visibility, by default
 * Clip.VISIBILITY_PUBLIC, and the column's NOCASE collation makes that match ignore case. Some
 * reads also have a Flow form that Room re-runs when the queried tables change.
 */
package com.solsara.oneworldradio.omny

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.omny.model.ClipWithPosition
import kotlinx.coroutines.flow.Flow

@Dao
interface ClipDao {
    /**
     * Returns a playlist's clips by ascending position. Clips with no positions row for that
     * playlist, or with another visibility, are left out, and an unknown id gives an empty list.
     */
    @Transaction
    @Query("SELECT clips.* FROM clips INNER JOIN positions ON clips.id = positions.clipId WHERE playlistId = :playlistId AND visibility = :visibility ORDER BY position ASC")
    suspend fun getByPlaylistId(
        playlistId: String,
        visibility: String = Clip.VISIBILITY_PUBLIC,
    ): List<ClipWithPosition>
    
    /**
     * Flow form of getByPlaylistId, emitting a new list whenever clips or positions change.
     */
    @Transaction
    @Query("SELECT clips.* FROM clips INNER JOIN positions ON clips.id = positions.clipId WHERE playlistId = :playlistId AND visibility = :visibility ORDER BY position ASC")
    fun observeByPlaylistId(
        playlistId: String,
        visibility: String = Clip.VISIBILITY_PUBLIC,
    ): Flow<List<ClipWithPosition>>
    
    /**
     * There is no ORDER BY, so the results come in no set order. Ids without a matching clip are
     * simply missing, and an empty set gives an empty list.
     */
    @Query("SELECT * FROM clips WHERE id IN (:clipIds) AND visibility = :visibility")
    fun observeById(
        clipIds: Set<String>,
        visibility: String = Clip.VISIBILITY_PUBLIC,
    ): Flow<List<Clip>>
    
    /**
     * GROUP BY playlistId yields one row per playlist, so the limit counts playlists, not clips.
     * With MAX(publishedUtc), SQLite takes that row from the playlist's newest clip. Newest
     * publishedUtc comes first.
     */
    @Transaction
    @Query("SELECT clips.*, positions.playlistId as pos_playlistId, positions.position as pos_position, MAX(publishedUtc) as newestPublishedUtc FROM clips INNER JOIN positions ON clips.id = positions.clipId WHERE visibility = :visibility GROUP BY positions.playlistId ORDER BY publishedUtc DESC LIMIT :limit")
    suspend fun getNew(
        limit: Int = 100,
        visibility: String = Clip.VISIBILITY_PUBLIC,
    ): List<ClipWithPosition>
    
    /**
     * Flow form of getNew, with the same limit of one row per playlist.
     */
    @Transaction
    @Query("SELECT clips.*, positions.playlistId as pos_playlistId, positions.position as pos_position, MAX(publishedUtc) as newestPublishedUtc FROM clips INNER JOIN positions ON clips.id = positions.clipId WHERE visibility = :visibility GROUP BY positions.playlistId ORDER BY publishedUtc DESC LIMIT :limit")
    fun observeNew(
        limit: Int = 100,
        visibility: String = Clip.VISIBILITY_PUBLIC,
    ): Flow<List<ClipWithPosition>>
    
    /**
     * Takes the clip with the smallest position in the playlist, or null if none has the given
     * visibility.
     */
    @Transaction
    @Query("SELECT clips.*, positions.playlistId as pos_playlistId, positions.position as pos_position FROM clips INNER JOIN positions ON clips.id = positions.clipId WHERE visibility = :visibility AND positions.playlistId = :playlistId ORDER BY position ASC LIMIT 1")
    suspend fun getLatestClipFromPlaylist(
        playlistId: String,
        visibility: String = Clip.VISIBILITY_PUBLIC,
    ): Clip?
    
    @Transaction
    @Query("SELECT clips.*, positions.playlistId as pos_playlistId, positions.position as pos_position FROM clips INNER JOIN positions ON clips.id = positions.clipId WHERE visibility = :visibility AND clips.id = :clipId")
    suspend fun getClip(
        clipId: String,
        visibility: String = Clip.VISIBILITY_PUBLIC,
    ): ClipWithPosition?
    
    @Transaction
    @Query("SELECT clips.*, positions.playlistId as pos_playlistId, positions.position as pos_position FROM clips INNER JOIN positions ON clips.id = positions.clipId WHERE visibility = :visibility AND (title LIKE '%' || :query || '%' OR description LIKE '%' || :query || '%')")
    suspend fun search(
        query: String,
        visibility: String = Clip.VISIBILITY_PUBLIC,
    ): List<ClipWithPosition>
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(items: List<Clip>)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: Clip)
    
    /**
     * Positions rows stay in place, so the joins return nothing until clips are inserted again.
     */
    @Query("DELETE FROM clips")
    suspend fun deleteAll()
}
