package app.im.conversation

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.obdario.common.R
import language.chat.yome.utils.Foreground

/**
 * Shows a received message as a local notification while the app is not in the foreground (the
 * IM's offline push): title = the sender's name, text = the message's summary. The channel id is
 * the package name; the notification id comes from the message id, so one message is shown once.
 */
object OfflinePushHelper {

    fun push(msgId: String, title: String, summary: String) {
        if (Foreground.get().isForeground) {
            return
        }
        val context = AppContextHelper.context ?: return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = context.packageName
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(channelId, "Yome", NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val builder = NotificationCompat.Builder(context, channelId)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notifications_black_24dp)
            .setContentTitle(title)
            .setContentText(summary)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (launch != null) {
            builder.setContentIntent(
                android.app.PendingIntent.getActivity(
                    context, msgId.hashCode(), launch,
                    android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        manager.notify(msgId.hashCode(), builder.build())
    }
}
