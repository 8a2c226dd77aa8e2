package app.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.obdario.common.model.NotifyCloseEvent
import org.greenrobot.eventbus.EventBus

/**
 * Whether the app may post notifications, and the chat list's line that asks to turn them on.
 */
object NotificationUtils {

    private const val NOTIFY_LINE_CLOSED = "CHAT_NOTIFY_LINE_CLOSED"

    /** True when the system lets the app post notifications. */
    fun checkNotifySwitch(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /** The line shows while notifications are off and the user has not closed it. */
    fun shouldShowNotifyLine(context: Context): Boolean {
        return !checkNotifySwitch(context) && !(PrefUtils.getPref(context, NOTIFY_LINE_CLOSED, false) as Boolean)
    }

    /** The user closed the line: it stays hidden, and the list is told (NotifyCloseEvent). */
    fun closeNotifyLine(context: Context) {
        PrefUtils.putPref(context, NOTIFY_LINE_CLOSED, true)
        EventBus.getDefault().post(NotifyCloseEvent())
    }
}
