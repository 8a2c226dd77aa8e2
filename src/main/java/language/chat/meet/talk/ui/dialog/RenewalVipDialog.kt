/*
 * Shows a non-cancelable VIP renewal prompt with a banner image loaded by Glide and two buttons,
 * go renewal and give up. Each button reports to the IRenewalBtnListneer and then closes the
 * dialog. The listener is only assigned by show(manager, l), so that method must be used to
 * receive the callbacks.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.obdario.common.base.BaseFragmentDialog

import language.chat.meet.talk.R

class RenewalVipDialog : BaseFragmentDialog() {

    interface IRenewalBtnListneer {
        fun onGoRenewal()
        fun onCancel()
    }

    private var listener: IRenewalBtnListneer? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_renewal_vip_dialog, container, false).apply {
            // Glide is bound to this fragment, so the image load follows the fragment's lifecycle.
            Glide.with(this@RenewalVipDialog).load(R.drawable.renewal_vip_img).into(findViewById<ImageView>(R.id.ivBannerImage))
            findViewById<TextView>(R.id.btnGoRenewal).setOnClickListener {
                listener?.onGoRenewal()
                dismissAllowingStateLoss()
            }
            findViewById<TextView>(R.id.btnGiveUp).setOnClickListener {
                listener?.onCancel()
                dismissAllowingStateLoss()
            }
        }
    }

    override fun initDialog(d: Dialog, window: Window) {
        // With cancel disabled, the two buttons are the only way the listener hears that the
        // dialog closed.
        d.setCancelable(false)
        val params = window.attributes
        params.windowAnimations = R.style.sharepanel_dialog_animation
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }


    fun show(manager: FragmentManager, l: IRenewalBtnListneer) {
        this.listener = l
        super.show(manager, "renewal_vip_dialog")
    }
}
