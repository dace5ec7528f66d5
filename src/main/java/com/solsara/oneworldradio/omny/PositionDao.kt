/*
 * Writes position and playlist-position rows through Room and offers no reads or deletes. Each
 * insert replaces any row that clashes on the entity's primary key or a unique index.
 */
package com.solsara.oneworldradio.omny

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.solsara.oneworldradio.omny.model.PlaylistPosition
import com.solsara.oneworldradio.omny.model.Position

@Dao
interface PositionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(items: List<Position>)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: Position)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaylistPositions(items: List<PlaylistPosition>)
}
