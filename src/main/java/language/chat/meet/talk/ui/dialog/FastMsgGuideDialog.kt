/*
 * Shows a one-time guide dialog to non-VIP users, with two image buttons that each report to an
 * IDialogAction and then close the dialog. display decides whether to show it, using a stored
 * preference flag so that later calls return false once the flag is stored, and returns true only
 * when show was reached without an exception. The listener should be set before display, since the
 * click handlers read it at the moment of the tap.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView

import com.obdario.common.base.BaseFragmentDialog
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.utils.Preferences

import language.chat.meet.talk.R

class FastMsgGuideDialog : BaseFragmentDialog() {

    companion object {
        /**
         * Preference key for the flag that display both reads and writes.
         */
        const val FAST_GUIDE_SHOWED = "FAST_GUIDE_SHOWED"
        fun instance() = FastMsgGuideDialog()
    }

    private var actionListener: IDialogAction? = null

    fun setOnActionListener(l: IDialogAction): FastMsgGuideDialog {
        actionListener = l
        return this
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_fast_msg_guide_dialog, container, false).apply {
            findViewById<ImageView>(R.id.imgLeftVip).setOnClickListener {
                actionListener?.onLeftBtnClick()
                dismissAllowingStateLoss()
            }

            findViewById<ImageView>(R.id.imgRightClose).setOnClickListener {
                actionListener?.onRightBtnClick()
                dismissAllowingStateLoss()
            }
        }
    }

    fun display(context: Context, manager: FragmentManager): Boolean {
        if (UserInfoHelper.userIsVip(context)) {
            return false
        } else {
            // The default of false means a user with no stored value is treated as not having seen
            // the guide.
            val showedFastGuide = Preferences.getParam(context, FAST_GUIDE_SHOWED, false) as Boolean
            if (!showedFastGuide) {
                try {
                    // The flag is written before show, so even if show throws, later calls still
                    // return false and the guide is not attempted again.
                    Preferences.setParam(context, FAST_GUIDE_SHOWED, true)
                    super.show(manager, "fast_guide_msg")
                    return true
                } catch (e: Exception) {
                    return false
                }
            } else {
                return false
            }
        }
    }

    override fun initDialog(d: Dialog, window: Window) {
        val params = window.attributes
        params.windowAnimations = R.style.sharepanel_dialog_animation
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    interface IDialogAction {
        fun onLeftBtnClick()
        fun onRightBtnClick()
    }
}
