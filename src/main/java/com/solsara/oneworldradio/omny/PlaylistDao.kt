/*
 * Reads, stores and clears rows of the playlists table through Room. Lookups go by a set of ids,
 * by one id or over all rows, with suspend calls for one-shot reads and Flows that re-emit when
 * the table changes.
 */
package com.solsara.oneworldradio.omny

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solsara.oneworldradio.omny.model.Playlist
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaylistDao {
    @Query("SELECT * FROM playlists WHERE id IN (:playlistIds)")
    suspend fun getById(playlistIds: Set<String>): List<Playlist>
    
    @Query("SELECT * FROM playlists WHERE id IN (:playlistIds)")
    fun observeById(playlistIds: Set<String>): Flow<List<Playlist>>
    
    /**
     * Returns null when no playlist has that id. The set form returns only the ids that exist, and
     * an empty set gives an empty list.
     */
    @Query("SELECT * FROM playlists WHERE id = :playlistId")
    suspend fun getById(playlistId: String): Playlist?
    
    @Query("SELECT * FROM playlists WHERE id = :playlistId")
    fun observeById(playlistId: String): Flow<Playlist?>
    
    @Query("SELECT * FROM playlists")
    suspend fun getAll(): List<Playlist>
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: Playlist)

    @Query("DELETE FROM playlists")
    suspend fun deleteAll()
}
