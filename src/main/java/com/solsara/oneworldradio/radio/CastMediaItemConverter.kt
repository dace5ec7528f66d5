/*
 * Converts media items between the local Media3 player and the Cast receiver's queue format. On
 * the way to Cast, title and artist come only from the item's metadata extras, artwork from its
 * artwork URI, the content type from the URL's file extension, and the stream type from whether a
 * station is set. On the way back, whichever standard Cast metadata keys are present are copied
 * into Media3 metadata. Extras are not restored, so a title arrives in the regular title field.
 */
package com.solsara.oneworldradio.radio

import android.webkit.MimeTypeMap
import androidx.media3.cast.MediaItemConverter
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.Assertions
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata as CastMediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.common.images.WebImage
import com.solsara.oneworldradio.util.toSafeUri
import timber.log.Timber

class CastMediaItemConverter : MediaItemConverter {

  override fun toMediaQueueItem(mediaItem: MediaItem): MediaQueueItem {
    Timber.d("Converting local MediaItem for cast player")
    // Throws when the item has no local configuration, since its URI becomes the content URL sent
    // to the receiver.
    Assertions.checkNotNull(mediaItem.localConfiguration)

    val metadata = CastMediaMetadata(CastMediaMetadata.MEDIA_TYPE_MUSIC_TRACK).apply {
      mediaItem.mediaMetadata.extras?.let {
        // Only this extras key sets the Cast title; an item without extras, or without the key, is
        // sent with no title.
        val castTitle = it.getString("KEY_CAST_TITLE")
        if (castTitle != null) {
          putString(CastMediaMetadata.KEY_TITLE, castTitle)
        }
      }
      mediaItem.mediaMetadata.extras?.let {
        val castArtist = it.getString("KEY_CAST_ARTIST")
        if (castArtist != null) {
          putString(CastMediaMetadata.KEY_ARTIST, castArtist)
        }
      }
      if (mediaItem.mediaMetadata.artworkUri != null) {
        addImage(WebImage(mediaItem.mediaMetadata.artworkUri!!))
      }
    }
    // The extension is read from the URL: a URL ending in stream.mp3 gives "mp3" and the MIME type
    // "audio/mpeg". A URL without a recognised extension yields a null content type.
    val extension = MimeTypeMap.getFileExtensionFromUrl(mediaItem.localConfiguration?.uri.toString())
    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    Timber.d("Setting MIME-type to $mimeType")
    val url = mediaItem.localConfiguration!!.uri.toString()
    Timber.d("Setting URL to $url")
    // Items with a station in their metadata are sent as live streams and all others as buffered
    // content; the media id becomes the Cast content id.
    val mediaInfo = MediaInfo.Builder(mediaItem.mediaId)
      .setStreamType(if (mediaItem.mediaMetadata.station != null) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED)
      .setContentType(mimeType)
      .setContentUrl(url)
      .setMetadata(metadata)
      .build()
    return MediaQueueItem.Builder(mediaInfo).build()
  }

  override fun toMediaItem(mediaQueueItem: MediaQueueItem): MediaItem {
    Timber.d("Converting cast MediaQueueItem for local player")
    // Both the media info and its metadata are required; a queue item missing either one throws.
    val mediaInfo = mediaQueueItem.media!!
    val mediaMetadata = MediaMetadata.Builder()
    val metadata = mediaInfo.metadata!!
    if (metadata.containsKey(CastMediaMetadata.KEY_TITLE)) {
      mediaMetadata.setTitle(metadata.getString(CastMediaMetadata.KEY_TITLE))
    }
    if (metadata.containsKey(CastMediaMetadata.KEY_SUBTITLE)) {
      mediaMetadata.setSubtitle(metadata.getString(CastMediaMetadata.KEY_SUBTITLE))
    }
    if (metadata.containsKey(CastMediaMetadata.KEY_ARTIST)) {
      mediaMetadata.setArtist(metadata.getString(CastMediaMetadata.KEY_ARTIST))
    }
    if (metadata.containsKey(CastMediaMetadata.KEY_ALBUM_ARTIST)) {
      mediaMetadata.setAlbumArtist(metadata.getString(CastMediaMetadata.KEY_ALBUM_ARTIST))
    }
    if (metadata.containsKey(CastMediaMetadata.KEY_ALBUM_TITLE)) {
      mediaMetadata.setAlbumTitle(metadata.getString(CastMediaMetadata.KEY_ALBUM_TITLE))
    }
    // Only the first Cast image becomes the artwork URI.
    if (!metadata.images.isEmpty()) {
      mediaMetadata.setArtworkUri(metadata.images[0].url)
    }
    if (metadata.containsKey(CastMediaMetadata.KEY_COMPOSER)) {
      mediaMetadata.setComposer(metadata.getString(CastMediaMetadata.KEY_COMPOSER))
    }
    if (metadata.containsKey(CastMediaMetadata.KEY_DISC_NUMBER)) {
      mediaMetadata.setDiscNumber(metadata.getInt(CastMediaMetadata.KEY_DISC_NUMBER))
    }
    if (metadata.containsKey(CastMediaMetadata.KEY_TRACK_NUMBER)) {
      mediaMetadata.setTrackNumber(metadata.getInt(CastMediaMetadata.KEY_TRACK_NUMBER))
    }
    return MediaItem.Builder()
      .setUri(mediaInfo.contentUrl.toSafeUri())
      .setMediaId(mediaInfo.contentId)
      .setMediaMetadata(mediaMetadata.build())
      .build()
  }
}
