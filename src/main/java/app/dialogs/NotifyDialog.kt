/*
 * Shows a notice image picked by the region flag. The close icon and the main button both just
 * dismiss the dialog, and nothing is reported back to the caller.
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

class NotifyDialog : BaseDialogFragment() {

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_notify, container, false)
        if (AppConfig.Region.isActive()) {
            view.findViewById<ImageView>(R.id.ivNotifyImage).setImageResource(R.drawable.img_notify_alt)
        } else {
            view.findViewById<ImageView>(R.id.ivNotifyImage).setImageResource(R.drawable.img_notify)
        }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // This button has no action of its own; it closes the dialog just as ivClose does.
        view.findViewById<FrameLayout>(R.id.flButton).setOnClickListener {
            dismissAllowingStateLoss()
        }
        return view
    }

    /**
     * Makes no changes to the dialog or its window.
     */
    override fun initDialog(d: Dialog, window: Window) {
    }
}
