/*
 * Turns one push message into a system notification whose tap opens MainActivity for the message's
 * target, and also broadcasts it inside the app with the same title and text extras.
 */
package com.tordaria.zabava.push.internal

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.tordaria.zabava.push.NotificationExtras
import com.tordaria.zabava.ui.MainActivity
import javax.inject.Inject
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.networkdata.data.push.PushMessage

class PushNotificationManager @Inject constructor(private val context: Context) {
    fun handlePushMessage(pushMessage: PushMessage) {
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        // Channels are created on every call; the platform keeps an existing channel with the same
        // id rather than making a duplicate.
        notificationManager.createNotificationChannel(NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT))
        val intent = MainActivity.createIntentWithTarget(context, pushMessage.target).putPushExtras(pushMessage)
        // The message id is the PendingIntent request code, so messages with different ids keep
        // separate intents, while FLAG_UPDATE_CURRENT refreshes the extras when an id repeats.
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.player_reminder_icon)
            .setContentTitle(pushMessage.title)
            .setContentText(pushMessage.message)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, pushMessage.id, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        // A repeated id replaces the notification already shown under it.
        notificationManager.notify(pushMessage.id, notification)
        // setPackage keeps the broadcast inside this app, where resumed BaseActivity screens
        // register for ACTION_PUSH.
        context.sendBroadcast(Intent(ACTION_PUSH).setPackage(context.packageName).putPushExtras(pushMessage))
    }

    private fun Intent.putPushExtras(pushMessage: PushMessage) = putExtra(NotificationExtras.FROM_NOTIFICATION, true)
        .putExtra(NotificationExtras.TITLE, pushMessage.title)
        .putExtra(NotificationExtras.TEXT, pushMessage.message)

    companion object {
        const val ACTION_PUSH = "com.tordaria.zabava.PUSH"
        private const val CHANNEL = "push"
    }
}
