/*
 * Suspends while omnyRepo fetches the clips of a grid slice's playlist, then writes a shortened
 * clip list into the given MutableState.
 */
package com.solsara.oneworldradio.slice

import androidx.compose.runtime.MutableState

import com.solsara.oneworldradio.omny.OmnyRepo
import com.solsara.oneworldradio.omny.model.Clip

  // Keeps the first clipCount clips of the slice's playlist
  suspend fun loadGridPlaylistClips(
      omnyRepo: OmnyRepo,
      slice: Slice,
      clips: MutableState<List<Clip>>
  ) {
      val playlistId = (slice as GridSlice.WithPlaylist).playlistId
      val playlist = omnyRepo.getClipsFromPlaylist(playlistId)

      // slice.clipCount compiles because the earlier cast smart-casts slice. take returns every
      // entry when there are fewer than clipCount, for example 2 entries for a clipCount of 4.
      clips.value = playlist.take(slice.clipCount).map { it.clip }
  }
