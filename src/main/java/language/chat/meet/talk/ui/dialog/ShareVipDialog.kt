/*
 * Shows a promotional image dialog with two tappable images and reports the tap to a
 * VipDialogListener before closing. showWithListener stores the listener and shows the fragment.
 * initView then loads both drawables with Glide and wires the clicks. initDialog gives the window
 * its own animation and a transparent background.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import app.base.BaseDialogFragment
import com.bumptech.glide.Glide
import language.chat.meet.R
import language.chat.meet.talk.R as TalkR

class ShareVipDialog : BaseDialogFragment() {

    private var listener: VipDialogListener? = null

    override fun initDialog(d: Dialog, window: Window) {
        window.apply {
            attributes.windowAnimations = R.style.sharepanel_dialog_animation
            // A zero ARGB colour is fully transparent, so only the layout's images show instead of
            // the default dialog background.
            setBackgroundDrawable(ColorDrawable(0x0000000))
        }
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.layout_share_vip_dialog, container, false)

        // Glide.with(this) ties both loads to this fragment's lifecycle, so pending loads stop
        // when the dialog is destroyed.
        Glide.with(this)
            .load(R.drawable.share_vip_dialog_bg)
            .into(view.findViewById<ImageView>(TalkR.id.shareVipBg))

        Glide.with(this)
            .load(R.drawable.share_vip_dialog_btn)
            .into(view.findViewById<ImageView>(TalkR.id.shareVipBtn))

        // The shareVipBtn image serves as the close control and reports onClose, while
        // shareVipAction reports onAction. Both then dismiss even if the host's state is already
        // saved.
        view.findViewById<ImageView>(TalkR.id.shareVipBtn).setOnClickListener {
            listener?.onClose()
            dismissAllowingStateLoss()
        }
        view.findViewById<ImageView>(TalkR.id.shareVipAction).setOnClickListener {
            listener?.onAction()
            dismissAllowingStateLoss()
        }
        return view
    }

    /**
     * 显示弹窗
     *
     * @param l 点击事件回调
     */
    fun showWithListener(
        manager: FragmentManager,
        l: VipDialogListener
    ) {
        // The listener is set before show so that the click handlers created later in initView can
        // reach it.
        listener = l
        super.show(manager, "share_vip_dialog")
    }


    interface VipDialogListener {
        fun onAction()
        fun onClose()
    }
}
