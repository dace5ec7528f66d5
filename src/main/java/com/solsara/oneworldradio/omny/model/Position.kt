/*
 * Room row keyed by clip id, holding one Long position.
 */
package com.solsara.oneworldradio.omny.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "position")
data class Position(
    @PrimaryKey val clipId: String,
    val position: Long
)
