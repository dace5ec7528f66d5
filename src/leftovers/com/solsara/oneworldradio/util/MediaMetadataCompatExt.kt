/*
 * Adds property-style access to MediaMetadataCompat and its Builder, plus helpers that turn a Uri
 * into an ExoPlayer MediaSource and metadata into a short log string. Readers call getString or
 * getBitmap with the matching METADATA_KEY. Builder properties are write-only: each setter calls
 * putString, and reading a getter is a compile error through the ERROR-level deprecation, and
 * throws if reached anyway.
 */
package com.solsara.oneworldradio.util

import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import androidx.core.net.toUri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource

/**
 * Message shown by the deprecations that block the Builder getters.
 */
const val NO_GET = "Property does not have a 'get'"

val MediaMetadataCompat.id
    get() = getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

val MediaMetadataCompat.title
    get() = getString(MediaMetadataCompat.METADATA_KEY_TITLE)

val MediaMetadataCompat.artist
    get() = getString(MediaMetadataCompat.METADATA_KEY_ARTIST)

val MediaMetadataCompat.genre
    get() = getString(MediaMetadataCompat.METADATA_KEY_GENRE)

/**
 * Declared as a non-null Bitmap, so reading it when no art is stored throws instead of yielding
 * null.
 */
val MediaMetadataCompat.art: Bitmap
    get() = getBitmap(MediaMetadataCompat.METADATA_KEY_ART)

val MediaMetadataCompat.albumArt
    get() = getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)

val MediaMetadataCompat.displayDescription
    get() = getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION)

val MediaMetadataCompat.displayIcon: Bitmap
    get() = getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON)

/**
 * Throws when no media URI is stored, since the string goes straight to toUri.
 */
val MediaMetadataCompat.mediaUri: Uri
    get() = this.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI).toUri()

@get:Deprecated(NO_GET, level = DeprecationLevel.ERROR)
var MediaMetadataCompat.Builder.id: String
    get() = throw IllegalAccessException("Cannot get from MediaMetadataCompat.Builder")
    set(value) {
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, value)
    }

@get:Deprecated(NO_GET, level = DeprecationLevel.ERROR)
var MediaMetadataCompat.Builder.title: String?
    get() = throw IllegalAccessException("Cannot get from MediaMetadataCompat.Builder")
    set(value) {
        putString(MediaMetadataCompat.METADATA_KEY_TITLE, value)
    }

@get:Deprecated(NO_GET, level = DeprecationLevel.ERROR)
var MediaMetadataCompat.Builder.artist: String?
    get() = throw IllegalAccessException("Cannot get from MediaMetadataCompat.Builder")
    set(value) {
        putString(MediaMetadataCompat.METADATA_KEY_ARTIST, value)
    }

@get:Deprecated(NO_GET, level = DeprecationLevel.ERROR)
var MediaMetadataCompat.Builder.genre: String?
    get() = throw IllegalAccessException("Cannot get from MediaMetadataCompat.Builder")
    set(value) {
        putString(MediaMetadataCompat.METADATA_KEY_GENRE, value)
    }

@get:Deprecated(NO_GET, level = DeprecationLevel.ERROR)
var MediaMetadataCompat.Builder.displayDescription: String?
    get() = throw IllegalAccessException("Cannot get from MediaMetadataCompat.Builder")
    set(value) {
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, value)
    }

/**
 * Chooses the factory by the URI path: a path ending in m3u8 gets an HLS source, and any other
 * path or a null path gets a progressive one. For example, /live/index.m3u8 is HLS but
 * /live/stream.mp3 is progressive; a query such as ?f=x.m3u8 is not part of the path and does not
 * select HLS.
 */
fun Uri.toMediaSource(dataSourceFactory: DataSource.Factory): MediaSource {
    return if (this.path?.endsWith("m3u8") == true) {
        HlsMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(this))
    } else {
        ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(this))
    }
}

/**
 * Gives "title - artist"; a missing field prints as the text null.
 */
fun MediaMetadataCompat.toDebugString(): String {
    val title = getString(MediaMetadataCompat.METADATA_KEY_TITLE)
    val artist = getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
    return "$title - $artist"
}
