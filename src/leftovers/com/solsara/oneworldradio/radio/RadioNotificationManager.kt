/*
 * Builds and controls the playback notification for a media session using ExoPlayer's
 * PlayerNotificationManager. The notification appears when a player is attached and is removed
 * when the player is detached. Its text and artwork come from a MediaControllerCompat on the same
 * session token, so they follow whatever metadata the session currently holds. The buttons go
 * through a ControlDispatcher that the caller can replace.
 */
package com.solsara.oneworldradio.radio

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.solsara.oneworldradio.R

internal class RadioNotificationManager(
        context: Context,
        sessionToken: MediaSessionCompat.Token,
        notificationListener: PlayerNotificationManager.NotificationListener
) {

    /**
     * Creates the notification channel ("MusicService", with its name and description taken from
     * string resources) and the manager in one call; the listener receives the manager's
     * notification posted and cancelled callbacks.
     */
    private val notificationManager: PlayerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
            context,
            "MusicService",
            R.string.notification_channel,
            R.string.notification_channel_description,
            2384,
            DescriptionAdapter(MediaControllerCompat(context, sessionToken)),
            notificationListener
    ).apply {
        setMediaSessionToken(sessionToken)
        setSmallIcon(R.drawable.ic_notification_radio)
        // Turns off the previous and next buttons, leaving only the playback controls.
        setUseNavigationActions(false)
    }

    /**
     * Setting the player to null removes the notification.
     */
    fun hideNotification() = notificationManager.setPlayer(null)

    fun showNotificationForPlayer(player: Player) = notificationManager.setPlayer(player)

    fun setControlDispatcher(dispatcher: ControlDispatcher) {
        notificationManager.setControlDispatcher(dispatcher)
    }

    private inner class DescriptionAdapter(
            private val controller: MediaControllerCompat
    ) : PlayerNotificationManager.MediaDescriptionAdapter {

        override fun createCurrentContentIntent(player: Player): PendingIntent? =
                controller.sessionActivity

        override fun getCurrentContentText(player: Player): String {
            // Falls back to an empty string when there is no metadata or the custom show key is
            // missing.
            return controller.metadata?.getString("com.solsara.oneworldradio.METADATA_KEY_SHOW") ?: ""
        }

        override fun getCurrentContentTitle(player: Player): String {
            // Missing values are dropped before joining: title "News" with no artist gives "News",
            // both give "News • Artist", and neither gives "".
            return listOfNotNull(
                    controller.metadata?.getString(MediaMetadataCompat.METADATA_KEY_TITLE),
                    controller.metadata?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
            ).joinToString(" • ")
        }

        /**
         * Returns the album art from metadata right away and never uses the callback; the result
         * is null when there is no art.
         */
        override fun getCurrentLargeIcon(
                player: Player,
                callback: PlayerNotificationManager.BitmapCallback
        ): Bitmap? = controller.metadata?.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
    }
}
