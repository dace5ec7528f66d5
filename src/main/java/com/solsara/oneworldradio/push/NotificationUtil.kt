package com.solsara.oneworldradio.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.solsara.oneworldradio.R

object NotificationUtil {
    /**
     * Creates the "push" channel that FcmMessagingService posts to; creating it again is a no-op.
     */
    fun setupNotificationChannels(context: Context) {
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel("push", context.getString(R.string.push_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
        )
    }
}
