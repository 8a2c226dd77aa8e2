/*
 * Shows a refresh prompt whose refresh button forwards the click to an optional listener and then
 * closes, while the close icon only closes. The listener is set through setOnActionListener before
 * the view is built, typically chained after instance(), and the dialog's layout and window
 * styling come from the two overrides of BaseFragmentDialog.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView

import com.obdario.common.base.BaseFragmentDialog

import language.chat.meet.talk.R

class BeautifulRefreshDialog : BaseFragmentDialog() {

    companion object {
        fun instance() = BeautifulRefreshDialog()
    }

    private var actionListener: View.OnClickListener? = null

    /**
     * Returns this so the call can be chained onto instance(); with no listener set, the refresh
     * button still closes the dialog.
     */
    fun setOnActionListener(l: View.OnClickListener): BeautifulRefreshDialog {
        actionListener = l
        return this
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_beautiful_refresh_dialog, container, false).apply {

            findViewById<FrameLayout>(R.id.btnRefresh).setOnClickListener {
                actionListener?.onClick(it)
                dismissAllowingStateLoss()
            }

            findViewById<ImageView>(R.id.ivDialogClose).setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun initDialog(d: Dialog, window: Window) {
        val params = window.attributes
        params.windowAnimations = R.style.sharepanel_dialog_animation
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
