/*
 * Handles Firebase pushes for the app: a refreshed token is passed to FcmTokenSync for
 * registration, and a message carrying a notification title or body becomes a high-priority system
 * notification that opens NoticeActivity. An optional notice_id in the data payload travels into
 * the activity intent and also picks the notification and PendingIntent IDs, so repeats of one
 * notice replace each other.
 */
package com.obnoza.app.iptv.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.obnoza.app.R
import com.obnoza.app.iptv.ui.notice.NoticeActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class IboFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "onNewToken recebido")
        FcmTokenSync.syncToken(applicationContext, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val title = message.notification?.title
        val body = message.notification?.body
        // Data-only messages, or ones whose title and body are both blank, show nothing; a blank
        // title alone falls back to the default title string.
        if (title.isNullOrBlank() && body.isNullOrBlank()) return
        showNotification(title.orEmpty(), body.orEmpty(), message.data["notice_id"])
    }

    private fun showNotification(title: String, body: String, noticeId: String?) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        ensureChannel(manager)

        val activityIntent = Intent(this, NoticeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (!noticeId.isNullOrBlank()) putExtra("notice_id", noticeId)
        }

        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getActivity(
            this,
            (noticeId?.hashCode() ?: NOTIFICATION_ID),
            activityIntent,
            pendingFlags
        )

        val notification = NotificationCompat.Builder(this, DEFAULT_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(getColor(R.color.accent_gold))
            .setContentTitle(title.ifBlank { getString(R.string.notice_default_title) })
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()

        // Same key as the request code, so a second push with no notice_id replaces the previous
        // one on screen.
        manager.notify(noticeId?.hashCode() ?: NOTIFICATION_ID, notification)
    }

    private fun ensureChannel(manager: NotificationManager) {
        // Channels exist only from Android 8.0 (API 26); older versions use the builder's priority
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        if (manager.getNotificationChannel(DEFAULT_CHANNEL_ID) != null) return

        val channel = NotificationChannel(
            DEFAULT_CHANNEL_ID,
            getString(R.string.notification_channel_default_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = getString(R.string.notification_channel_default_description)
        }
        manager.createNotificationChannel(channel)
    }

    companion object {
        private const val TAG = "FCM"
        const val DEFAULT_CHANNEL_ID = "default_notices"
        private const val NOTIFICATION_ID = 4001
    }
}
