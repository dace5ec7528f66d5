/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications; a new registration
 * token is only logged. onMessageReceived passes only messages that carry a notification payload
 * to showNotification. showNotification returns early when the user has turned notifications off,
 * and otherwise builds the notification in a coroutine. If the payload has an image URL, Coil
 * loads it as the large icon and big picture before the notification is built. Tapping the
 * notification opens RadioActivity with the message's data pairs as intent extras, and each
 * notification takes its own id from the shared atomic counter.
 */
package com.solsara.oneworldradio.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.RadioActivity
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.internal.toImmutableMap
import org.koin.core.component.KoinComponent
import timber.log.Timber

class FcmMessagingService : FirebaseMessagingService(), KoinComponent {

  private val notificationManager by lazy {
    applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  }

  /**
   * Starts below Int.MAX_VALUE / 2 (about 1,073,741,823), which leaves over a billion increments
   * before the id can overflow. Atomic, as messages are shown from concurrent coroutines.
   */
  private val notificationId = AtomicInteger((Math.random() * Int.MAX_VALUE / 2).toInt())

  override fun onNewToken(token: String) {
    super.onNewToken(token)
    Timber.d("New Firebase token = $token")
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    super.onMessageReceived(remoteMessage)
    Timber.d("Received push message from ${remoteMessage.from}")
    // Data-only messages have no notification payload and are dropped here without being shown.
    remoteMessage.notification?.let {
      val data = remoteMessage.data.toImmutableMap()
      showNotification(it, data)
    }
  }

  private fun showNotification(notification: RemoteMessage.Notification, data: Map<String, String>) {
    // Checked before any coroutine is launched, so nothing is built or downloaded while
    // notifications are off.
    if (!notificationManager.areNotificationsEnabled()) {
      Timber.d("Notifications are disabled")
      return
    }
    GlobalScope.launch {
      try {
        // Posted on the channel with id "push"; auto-cancel removes the notification once it is
        // tapped.
        val notificationBuilder = NotificationCompat.Builder(this@FcmMessagingService, "push")
          .apply {
            setContentTitle(notification.title)
            setContentText(notification.body)
            setAutoCancel(true)
            setSmallIcon(R.drawable.notification_logo)
          }
        // Coil's execute suspends until the request finishes, so onSuccess has updated the builder
        // before build is called below. When the load fails, onError does nothing and the
        // notification is shown without a picture.
        if (notification.imageUrl != null) {
          val imageLoader = Coil.imageLoader(this@FcmMessagingService)
          val request = ImageRequest.Builder(this@FcmMessagingService)
            .data(notification.imageUrl)
            .target(object : Target {
              override fun onStart(placeholder: Drawable?) {}
              override fun onSuccess(result: Drawable) {
                val bitmap = (result as BitmapDrawable).bitmap
                notificationBuilder
                  .setLargeIcon(bitmap)
                  .setStyle(
                    NotificationCompat.BigPictureStyle()
                      .bigPicture(bitmap)
                      .bigLargeIcon(null as Bitmap?) // hide the large icon on the right side
                  )
              }

              override fun onError(error: Drawable?) {}
            })
            .build()
          imageLoader.execute(request)
        }
        TaskStackBuilder.create(applicationContext).apply {
          val resultIntent = Intent(applicationContext, RadioActivity::class.java)
          // Every data pair becomes a string extra, so RadioActivity receives the message's data
          // under the same keys.
          data.entries.forEach { extra ->
            resultIntent.putExtra(extra.key, extra.value)
          }
          addNextIntent(resultIntent)
          // Incrementing first gives each message its own id, so a new notification never
          // replaces an earlier one.
          val id = notificationId.incrementAndGet()
          // The id is also the request code, so each notification keeps its own PendingIntent with
          // its own message's data. FLAG_IMMUTABLE stops the holder of the PendingIntent from
          // filling in the intent.
          val resultPendingIntent = getPendingIntent(
            id,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
          )
          notificationBuilder.setContentIntent(resultPendingIntent)
          notificationManager.notify(id, notificationBuilder.build())
        }
      } catch (ex: Exception) {
        Timber.e(ex)
      }
    }
  }
}
