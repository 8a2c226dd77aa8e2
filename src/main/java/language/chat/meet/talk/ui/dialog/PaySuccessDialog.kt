/*
 * Shows a pay-success confirmation dialog with a title, a message and two buttons, and reports
 * which button was tapped to a PaySuccessListener. The caller sets the text and listener through
 * showWithButtons or showWithListener, and then the fragment is shown. When the view is created,
 * initView applies the stored text and wires the clicks. Each button click runs its callback and
 * then closes the dialog.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base.BaseDialogFragment
import language.chat.meet.R
import language.chat.meet.talk.R as TalkR

class PaySuccessDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * These texts are read only in initView, so they must be set before the fragment creates its
     * view. An empty string leaves the layout's own text in place.
     */
    var mTitle: String = ""
    var mMsg: String = ""
    var mLeftBtn: String = ""
    var mRightBtn: String = ""

    var mDialogListener: PaySuccessListener? = null

    /**
     * 显示
     *
     * @param manager FragmentManager
     * @param title 标题 String
     * @param msg 内容 String
     * @param leftBtn 左边底部按钮 String
     * @param rightBtn 右边底部按钮 String
     * @param l 点击事件回调
     */
    fun showWithButtons(
        manager: FragmentManager,
        title: String,
        msg: String,
        leftBtn: String,
        rightBtn: String, l: PaySuccessListener
    ) {
        // The fields are filled before showing because initView reads them later, when the
        // fragment manager builds the view, not during this call.
        this.mTitle = title
        this.mMsg = msg
        this.mLeftBtn = leftBtn
        this.mRightBtn = rightBtn
        showWithListener(manager, l)
    }

    /**
     * 显示弹窗
     *
     * @param l 点击事件回调
     */
    fun showWithListener(manager: FragmentManager, l: PaySuccessListener) {
        // The listener is kept only in this field. onClick calls it null-safely, so without a
        // listener a tap just dismisses the dialog.
        mDialogListener = l
        super.show(manager, "VideoCallPaySuccessDialog")
    }


    override fun initDialog(d: Dialog, window: Window) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialogContinue -> {
                mDialogListener?.onContinue()
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // state, where a plain dismiss would throw.
                dismissAllowingStateLoss()
            }
            R.id.dialogCancel -> {
                mDialogListener?.onCancel()
                dismissAllowingStateLoss()
            }
        }
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_video_call_pay_success, container, false)

        view.setOnClickListener(this)
        view.findViewById<TextView>(TalkR.id.dialogCancel).setOnClickListener(this)
        view.findViewById<TextView>(TalkR.id.dialogContinue).setOnClickListener(this)

        // Each override is checked on its own. For example, passing an empty title but the message
        // "Done" replaces only the message.
        if (!TextUtils.isEmpty(mTitle))
            view.findViewById<TextView>(TalkR.id.title).text = mTitle
        if (!TextUtils.isEmpty(mMsg))
            view.findViewById<TextView>(TalkR.id.msg).text = mMsg
        if (!TextUtils.isEmpty(mLeftBtn))
            view.findViewById<TextView>(TalkR.id.dialogCancel).text = mLeftBtn
        if (!TextUtils.isEmpty(mRightBtn))
            view.findViewById<TextView>(TalkR.id.dialogContinue).text = mRightBtn
        return view
    }

    interface PaySuccessListener {
        fun onCancel()
        fun onContinue()
    }
}
