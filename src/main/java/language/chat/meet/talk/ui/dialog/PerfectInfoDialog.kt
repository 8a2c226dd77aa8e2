/*
 * Shows a non-cancelable prompt, built on the framework android.app.DialogFragment rather than
 * AndroidX, that offers to open InfoEditActivity or to close. Both clickable views route to the
 * single onClick handler, which picks the action by view id, and show skips the call while the
 * dialog is already visible.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import language.chat.meet.talk.R
import language.chat.meet.talk.ObdarioApplication
import language.chat.meet.talk.ui.my.activity.InfoEditActivity

class PerfectInfoDialog : DialogFragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.dialog_perfect_info, container, false)?.apply {
            val cancel = findViewById<ImageView>(R.id.iv_info_cancel)
            val jump = findViewById<TextView>(R.id.tv_info_jump)

            cancel.setOnClickListener(this@PerfectInfoDialog)
            jump.setOnClickListener(this@PerfectInfoDialog)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do nothing, so the user must use one of the two views to
        // leave.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The title bar is removed and the window background made transparent so only the inflated
        // layout is drawn.
        window?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))
        return dialog
    }

    fun show(fm: FragmentManager) {
        if (!isVisible) {
            super.show(fm, "perfect_info")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_info_cancel -> dismissAllowingStateLoss()
            R.id.tv_info_jump   -> {
                // The !! throws if the application instance is not set yet.
                val applicationContext = ObdarioApplication.instance!!.applicationContext
                startActivity(Intent(applicationContext, InfoEditActivity::class.java))
                dismissAllowingStateLoss()
            }
        }
    }
}
