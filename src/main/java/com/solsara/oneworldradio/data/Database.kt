/*
 * Declares the Room database over clips, playlists, positions, playlist positions and radio shows,
 * hands out one DAO per area, and defines the schema upgrades from version 1 to 3. Converters
 * supplies the type conversions for entity fields. The migrations run only if they are registered
 * with the database builder, applied in order 1→2→3 for a version 1 install.
 */
package com.solsara.oneworldradio.data

import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.solsara.oneworldradio.omny.ClipDao
import com.solsara.oneworldradio.omny.PlaylistDao
import com.solsara.oneworldradio.omny.PositionDao
import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.omny.model.Playlist
import com.solsara.oneworldradio.omny.model.PlaylistPosition
import com.solsara.oneworldradio.omny.model.Position
import com.solsara.oneworldradio.schedule.radio.RadioScheduleDao
import com.solsara.oneworldradio.schedule.radio.RadioShow

import timber.log.Timber

/**
 * Version 3 must equal the end version of the last migration; with exportSchema off, no schema
 * file is written at build time.
 */
@androidx.room.Database(
    entities = [Clip::class, Playlist::class, Position::class, PlaylistPosition::class, RadioShow::class],
    version = 3,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class Database : RoomDatabase() {
    abstract fun clipDao(): ClipDao
    abstract fun playlistDao(): PlaylistDao
    abstract fun positionDao(): PositionDao
    abstract fun scheduleDao(): RadioScheduleDao

    companion object {
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Timber.i("Migrating database from version $startVersion to $endVersion")

                // The SQL has to match what Room expects for the Position entity, keyed by clipId,
                // or Room's schema check fails when the database opens.
                db.execSQL("CREATE TABLE `position` (`clipId` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`clipId`))")

                Timber.i("Done")
            }
        }

        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Timber.i("Migrating database from version $startVersion to $endVersion")

                // The new column is nullable, and the delete that follows removes every existing
                // clip row, so no stored clip is left without a duration.
                db.execSQL("ALTER TABLE `clip` ADD COLUMN `durationSeconds` REAL")
                db.execSQL("DELETE FROM `clip`")

                Timber.i("Done")
            }
        }
    }
}
