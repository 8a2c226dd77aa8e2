/*
 * Shows a list of quick messages as tappable rows and reports the choice to an optional
 * ActionListener. newInstance puts the list into the fragment arguments, and initView reads it
 * back and adds one TextView per entry to the message container, keeping each message as that
 * view's tag. onClick reads the tag back and dismisses the dialog after every click.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseDialogFragment
import app.util.DisplayUtils
import language.chat.meet.R
import language.chat.meet.talk.TalkConstants
import java.util.ArrayList

class FastMsgDialog : BaseDialogFragment(), View.OnClickListener {

    interface ActionListener {
        fun onMsgClick(fastMsg: String)
        fun onCancel()
    }

    private var listener: ActionListener? = null

    /**
     * Returns this so it can be chained after newInstance.
     */
    fun setActionListener(l: ActionListener) : FastMsgDialog {
        this.listener = l
        return this
    }

    override fun initDialog(dialog: Dialog, window: Window) {
        window.attributes.windowAnimations = R.style.sharepanel_dialog_animation
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.layout_fast_msg_dialog, container, false)
        rootView.findViewById<TextView>(TalkConstants.ResIds.cancelButton).setOnClickListener(this)
        rootView.findViewById<FrameLayout>(TalkConstants.ResIds.outsideLayout).setOnClickListener(this)
        // Null when arguments are absent or lack the key; then no rows are added and only the
        // cancel and outside views respond.
        val msgList = arguments?.getStringArrayList(ARG_FAST_MSGS)
        if (msgList != null) {
            // Dimensions are converted from dp once, before the loop, and shared by every row.
            val margin = DisplayUtils.dpToPx(activity, 5f)
            val paddingHorizon = DisplayUtils.dpToPx(activity, 12f)
            val height = DisplayUtils.dpToPx(activity, 40f)
            // One clickable row per quick message; the message itself is kept as the tag
            for (msg in msgList) {
                val tv = TextView(activity)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                params.topMargin = margin
                params.bottomMargin = margin
                tv.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                tv.layoutParams = params
                tv.background = resources.getDrawable(R.drawable.fast_msg_dialog_bg)
                tv.setTextColor(Color.parseColor("#333333"))
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                tv.setPadding(paddingHorizon, 0, paddingHorizon, 0)
                tv.text = msg
                tv.tag = msg
                tv.setOnClickListener(this)
                rootView.findViewById<LinearLayout>(TalkConstants.ResIds.msgContainer).addView(tv)
            }
        }
        return rootView
    }

    override fun onClick(view: View?) {
        // Only the view with id tvDialogCancel reports onCancel; every other clicked view,
        // including the outside layout, goes to the tag check below.
        if (view!!.id == R.id.tvDialogCancel) {
            listener?.onCancel()
        } else {
            val msg = view.tag?.toString()
            // A null or empty tag sends no callback, so clicking an empty-string message row or an
            // untagged view only dismisses the dialog.
            if (!TextUtils.isEmpty(msg)) {
                listener?.onMsgClick(msg!!)
            }
        }
        // Runs for every click, whether or not a callback fired.
        dismissAllowingStateLoss()
    }

    companion object {

        /**
         * Exposes the private arguments key to callers.
         */
        fun getArgFastMsgs() = ARG_FAST_MSGS

        private const val ARG_FAST_MSGS = "arg_fast_msgs"

        fun newInstance(msgList: ArrayList<String>) : FastMsgDialog {
            val dialog = FastMsgDialog()
            val args = Bundle()
            args.putStringArrayList(getArgFastMsgs(), msgList)
            dialog.arguments = args
            return dialog
        }
    }

}
