/*
 * Shows a local notification for an IM message only while the app is not in the foreground, and
 * clears notifications again through the system and through MiPushAgent or MeiZuPushAgent. Each
 * notification gets a random id and a random request code, so each one stays separate. Tapping it
 * opens the main activity with MSG_JUMP_TAB_INT set to 1. The shorter overloads pass empty strings
 * for msgId and identify.
 */
package com.obdario.common.im

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import android.text.TextUtils

import com.meizu.android.push.agent.MeiZuPushAgent
import com.obdario.common.R
import com.obdario.common.utils.Lg
import com.obdario.common.utils.Miscellaneous
import com.xiaomi.android.push.agent.MiPushAgent

import java.util.Random

import language.chat.yome.utils.Foreground

/**
 * 消息的简单提示
 */
object ImNotificationHelper {
    @JvmStatic
    fun notification(msgId: String, title: String, content:String) {
        this.notification(msgId, "", title, content)
    }

    @JvmStatic
    fun notification(title:String, content:String) {
        this.notification("","",title, content)
    }

    @JvmStatic
    fun notification(msgId: String, identify: String, title: String, content: String) {
        val foreground = Foreground.get()
        // Nothing is posted while the user is inside the app.
        if (foreground.isForeground) {
            return
        }

        try {
            val context = IMHelper.getInstance().appContext

            val manager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The package name doubles as the channel id, so all these notifications share one
            // high-importance channel.
            val channelId = context.packageName!!
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = "Yome"
                // Channels are required from Android O on; creating a channel that already exists
                // does not add a second one.
                val chanel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH)
                manager.createNotificationChannel(chanel)
            }
            val builder = NotificationCompat.Builder(context, channelId)
                    .setAutoCancel(true)

            if (!TextUtils.isEmpty(title)) builder.setContentTitle(title)
            if (!TextUtils.isEmpty(content)) builder.setContentText(content)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.ic_notifications_black_24dp)//icon的背景 5.0以上需要透明背景
                builder.setColor(context.resources.getColor(R.color.black14))
            } else {
                builder.setSmallIcon(R.drawable.ic_notifications_black_24dp)
            }

            val launcherClassName = "language.chat.meet.talk.ui.home.activity.MainActivity"
            val intent3: Intent = Intent.makeMainActivity(ComponentName(context.packageName, launcherClassName))
            intent3.putExtra("MSG_JUMP_TAB_INT", 1)
            // A random request code gives each notification its own PendingIntent, so
            // FLAG_UPDATE_CURRENT does not merge it with an earlier one.
            builder.setContentIntent(PendingIntent.getActivity(context, getRandomInt(), intent3, PendingIntent.FLAG_UPDATE_CURRENT))
            var notify = builder.build()
            Lg.d("xxnjdlys", "msgId: " + msgId)
            manager.notify(getRandomInt(), notify)
        } catch (e: Exception) {
            e.message
        }
    }

    private fun getRandomInt(): Int {
        val rand = Random()
        // nextInt(Integer.MAX_VALUE - 1) yields 0 to MAX_VALUE - 2, and adding 1 gives 1 to
        // MAX_VALUE - 1, so the result is never 0.
        return rand.nextInt(Integer.MAX_VALUE - 1) + 1
    }

    /**
     * 清除消息通知
     *
     * @param context
     */
    fun clearNotification(context: Context) {
        val applicationContext = context.applicationContext
        clear(applicationContext)
        // After the system cancelAll, vendor-posted notifications are also cleared on matching
        // devices, and exceptions from the MeiZuPushAgent call are ignored.
        if (Miscellaneous.isXiaomiDevice()) {
            MiPushAgent.clearNotification(applicationContext)
        } else if (MeiZuPushAgent.isMzDevice(context)) {
            try {
                MeiZuPushAgent.clearNotification(applicationContext)
            } catch (e: Exception) {
            }
        }
    }

    private fun clear(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }
}
