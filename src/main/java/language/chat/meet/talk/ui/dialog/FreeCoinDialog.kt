/*
 * A dialog fragment offering free coins. initView inflates the layout, loads the background and
 * button images with Glide, and wires the button and close icon to notify a listener and then
 * dismiss. Callers open it through showWithListener, which stores the listener, checks
 * AppConfig.shouldShowDialog, logs a show event and shows the fragment.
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
import app.util.AppConfig
import com.obdario.common.provider.StatEx
import language.chat.meet.R
import language.chat.meet.talk.TalkConstants

class FreeCoinDialog : BaseDialogFragment() {
    
    interface FreeCoinListener {
        fun onClose()
        fun onConfirm()
    }
    
    /**
     * Stays null until showWithListener runs. Both click handlers use safe calls, so a click with
     * no listener only dismisses.
     */
    private var listener: FreeCoinListener? = null
    
    override fun initDialog(dialog: Dialog, window: Window) {
        window.attributes.windowAnimations = R.style.sharepanel_dialog_animation
        // A color int of 0 is fully transparent, so only the layout's own images show.
        window.setBackgroundDrawable(ColorDrawable(0))
    }
    
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_yo_coin_free_dialog, container, false)
        Glide.with(this).load(R.drawable.free_yo_coin_bg).into(view.findViewById<ImageView>(TalkConstants.ViewIds.ivFreeCoinBg))
        Glide.with(this).load(R.drawable.free_yo_coin_btn).into(view.findViewById<ImageView>(TalkConstants.ViewIds.ivFreeCoinBtn))
        
        view.findViewById<ImageView>(TalkConstants.ViewIds.ivFreeCoinBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.onConfirm()
                // Dismissing with state loss allowed avoids an exception if the click lands after
                // the host saved its state.
                dismissAllowingStateLoss()
            }
        })
        view.findViewById<ImageView>(TalkConstants.ViewIds.ivFreeCoinClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.onClose()
                dismissAllowingStateLoss()
            }
        })
        return view
    }
    
    fun showWithListener(manager: FragmentManager, listener: FreeCoinListener) {
        this.listener = listener
        // When this check fails, nothing is shown or logged, so neither callback ever fires.
        if (!AppConfig.shouldShowDialog()) {
            return
        }
        StatEx.onEvent("FREE_COIN_DIALOG_SHOW")
        super.show(manager, "coin_free_dialog")
    }
}
