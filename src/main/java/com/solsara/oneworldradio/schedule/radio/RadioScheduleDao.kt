package com.solsara.oneworldradio.schedule.radio

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.solsara.oneworldradio.radio.Station
import kotlinx.coroutines.flow.Flow

@Dao
interface RadioScheduleDao {
    @Query("SELECT * FROM radio_schedule WHERE station = :station ORDER BY sortKey")
    fun observeAll(station: Station): Flow<List<RadioShow>>

    /**
     * Returns the last show whose sortKey is equal to or before the given key, i.e. the show on air
     * at that key, so the key need not match a stored row exactly.
     */
    @Query("SELECT * FROM radio_schedule WHERE station = :station AND sortKey <= :sortKey ORDER BY sortKey DESC LIMIT 1")
    suspend fun getCurrent(station: Station, sortKey: String): RadioShow?

    @Query("SELECT * FROM radio_schedule WHERE station = :station AND sortKey > :id ORDER BY sortKey LIMIT 1")
    suspend fun getNext(station: Station, id: String): RadioShow?

    @Query("DELETE FROM radio_schedule WHERE station = :station")
    suspend fun deleteAll(station: Station)

    /**
     * station and sortKey form the primary key, so a matching key replaces that station's row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(items: List<RadioShow>)

    /**
     * Delete and insert run atomically, so observers of observeAll never see the station's
     * schedule empty between the two steps.
     */
    @Transaction
    suspend fun replaceShows(station: Station, shows: List<RadioShow>) {
        deleteAll(station)
        insert(shows)
    }
}
