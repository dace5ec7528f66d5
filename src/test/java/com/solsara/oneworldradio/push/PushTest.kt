/*
 * Sends two RemoteMessages built from bundles to FcmMessagingService, then inspects the posted
 * notifications through the shadow NotificationManager. The first notification's channel, text and
 * large icon are checked. Its content intent is then sent, and the started intent must name
 * RadioActivity and carry the link. An activity built from that intent must reach the Universe
 * page and log push_opened with the link.
 */
package com.solsara.oneworldradio.push

import android.app.NotificationManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.airbnb.mvrx.withState
import com.google.firebase.messaging.RemoteMessage
import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.RadioActivity
import com.solsara.oneworldradio.app.awaitEvent
import com.solsara.oneworldradio.app.until
import com.solsara.oneworldradio.slice.PageId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val host = AppHost()

    @Test
    fun aMessageShowsItsNotificationWithPictureAndItsTapOpensTheAppOnItsLink() {
        val link = "solsara://screen/app-universe"
        // A notification message as Firebase delivers it: its notification part under gcm.n.*, its data beside it.
        val message = RemoteMessage(Bundle().apply {
            // gcm.n.e set to 1 marks the bundle as a notification message, whose gcm.n.* keys form
            // its notification part.
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Line-up")
            putString("gcm.n.body", "The line-up is here")
            putString("gcm.n.image", "https://images.example/push/line-up.png")
            putString("link", link)
        })
        // Built and created through Robolectric so the service's onCreate has run before messages
        // arrive.
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        service.onMessageReceived(message)

        val notifications = shadowOf(host.app.getSystemService(NotificationManager::class.java))
        // Posting can finish after onMessageReceived returns, so the notification is polled for.
        until("notification posted") { notifications.allNotifications.isNotEmpty() }
        // A later message with other data: the first notification still opens on its own message's link
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Tickets")
            putString("link", "solsara://screen/tickets")
        }))
        // Two notifications are shown, so the second did not replace the first.
        until("second notification posted") { notifications.allNotifications.size == 2 }
        // Found by title, so the order of allNotifications does not matter.
        val notification = notifications.allNotifications.single { it.extras.getString(NotificationCompat.EXTRA_TITLE) == "Line-up" }
        assertEquals("push", notification.channelId)
        assertEquals("The line-up is here", notification.extras.getString(NotificationCompat.EXTRA_TEXT))
        assertNotNull(notification.getLargeIcon()) // the picture, through Coil

        // Sending the PendingIntent starts the activity, which the shadow application records.
        notification.contentIntent.send()
        val intent = shadowOf(host.app).nextStartedActivity
        assertEquals(RadioActivity::class.java.name, intent.component?.className)
        // The link travels as a string extra named link, not as the intent's data.
        assertEquals(link, intent.getStringExtra("link"))
        // setup takes the activity through its lifecycle to resumed.
        val radio = Robolectric.buildActivity(RadioActivity::class.java, intent).setup().get()
        // withState reads the view model's current pageId, which the screen link should turn into
        // Universe.
        until("linked page shown") { withState(radio.viewModel) { it.pageId } == PageId.Universe }
        // The event logs the link under the push_title key.
        assertEquals("{push_title=$link}", awaitEvent("push_opened"))
    }
}
