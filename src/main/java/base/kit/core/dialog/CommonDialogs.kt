/*
 * show() creates the fragment, sets its picture resource and tap listener as plain fields, and
 * shows it under a fixed tag. initView reads those fields when the view is built, so they must be
 * set before the dialog is shown. They are not stored in arguments, so a fragment the system
 * recreates starts again with resource 0 and no listener.
 */
package base.kit.core.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import app.base.BaseDialogFragment
import language.chat.meet.R

/** A dialog of one picture (e.g. a purchase's success); a tap on it closes it and tells the listener. */
class CommonDialogs : BaseDialogFragment() {
    private var drawableRes = 0
    private var listener: View.OnClickListener? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_common_picture, container, false)
        val picture = view.findViewById<ImageView>(R.id.ivCommonPicture)
        picture.setImageResource(drawableRes)
        picture.setOnClickListener {
            // Dismissing before calling the listener closes the dialog first, and allowing state
            // loss stops a tap that comes after state saving from throwing.
            dismissAllowingStateLoss()
            listener?.onClick(it)
        }
        return view
    }

    override fun initDialog(d: Dialog, window: Window) {
        // The back key and taps outside do not cancel the dialog.
        d.setCancelable(false)
    }

    companion object {
        fun show(manager: FragmentManager, drawableRes: Int, listener: View.OnClickListener) {
            val dialog = CommonDialogs()
            dialog.drawableRes = drawableRes
            dialog.listener = listener
            dialog.show(manager, "common_picture_dialog")
        }
    }
}
