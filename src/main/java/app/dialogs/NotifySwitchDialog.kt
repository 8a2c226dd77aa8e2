/*
 * Prompts the user to turn on notifications, with an image picked by the region flag. Closing only
 * dismisses the dialog. The main button logs an event, opens the app's settings page and then
 * dismisses, so the user ends up on settings.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import app.R
import app.base.BaseDialogFragment
import app.util.AppConfig
import app.util.DeviceUtils
import com.obdario.common.provider.StatEx

class NotifySwitchDialog : BaseDialogFragment() {

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_notify_switch, container, false)
        // Only the image varies with the region; the single layout and its click wiring are the
        // same either way.
        if (AppConfig.Region.isActive()) {
            view.findViewById<ImageView>(R.id.ivNotifyImage).setImageResource(R.drawable.img_notify_switch_alt)
        } else {
            view.findViewById<ImageView>(R.id.ivNotifyImage).setImageResource(R.drawable.img_notify_switch)
        }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Logs the tap, then opens the app's settings page, where its notifications are turned on.
        // The dialog must still be attached at click time, since activity!! throws otherwise.
        view.findViewById<FrameLayout>(R.id.flButton).setOnClickListener {
            StatEx.onEvent("NOTIFY_SWITCH_DIALOG_BTN")
            DeviceUtils.openAppSettings(activity!!)
            // Dismissal comes after the settings call, so activity is read while the dialog is
            // still attached.
            dismissAllowingStateLoss()
        }
        return view
    }

    override fun initDialog(d: Dialog, window: Window) {
    }
}
