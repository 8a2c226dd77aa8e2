/*
 * Shows a non-cancelable prompt in one of three layouts chosen by an integer type: a first-time
 * say-hi prompt with the user's round avatar, a limit notice, or a left notice whose title and
 * text come from the caller. Callers chain initData and setOnActionListener, then call display.
 * Both display and initView branch on the type field, so initData must come first. For the basic
 * type, display shows the dialog only until a stored Preferences flag is set, and after that it
 * calls onFlow instead. The confirm, cancel and close buttons report to the listener and then
 * dismiss.
 */
package com.obdario.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.common.R
import com.obdario.common.base.BaseFragmentDialog
import com.obdario.common.utils.DrawableUtil
import com.obdario.common.utils.Preferences

import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 *  滑动say hi 弹框
 */
class SwipeSayHiDialog : BaseFragmentDialog() {

    companion object {
        /**
         * Preferences key of the Boolean flag that records that the say-hi prompt has been shown;
         * display reads it with the default false.
         */
        const val SAVED_KEY_SWIPE_SAY_HI = "SAVED_KEY_SWIPE_SAY_HI"
        /**
         * Values for the type field, selected through initData's t. Since 0 is also the field's
         * default, an unconfigured dialog takes the say-hi path.
         */
        const val TYPE_SAY_HI = 0
        const val TYPE_SAY_HI_LIMIT = 1
        const val TYPE_SAY_HI_LEFT = 2
    }

    /**
     * Optional; every callback is a safe call, so without a listener the buttons only dismiss.
     */
    private var mListener: OnActionListener? = null

    /**
     * Loaded into imgHeader only in the TYPE_SAY_HI branch; empty by default.
     */
    private var headUrl: String = ""
    private var type = 0
    /**
     * Shown only for TYPE_SAY_HI_LEFT; the other types use string resources, and the two-argument
     * initData leaves both strings empty.
     */
    private var titleStr = ""
    private var descStr = ""
    override fun initDialog(d: Dialog, window: Window) {
        // Back presses and outside touches do not close the dialog, so it ends only through the
        // three buttons or the else branch of initView.
        isCancelable = false
    }


    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val root = inflater.inflate(R.layout.dialog_swipe_say_hi, container, false)

        // The listener is called first, then dismissAllowingStateLoss, which does not throw when
        // the host's state has already been saved.
        root.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            mListener?.onConfirm()
            dismissAllowingStateLoss()
        }

        val btnCancel: TextView = root.findViewById(R.id.btnCancel)
        btnCancel.setOnClickListener {
            mListener?.onCancel()
            dismissAllowingStateLoss()
        }

        // The close icon reports the same onCancel as the cancel button, so it stays a way out in
        // the limit and left types, where btnCancel is hidden.
        root.findViewById<ImageView>(R.id.ivDialogClose).setOnClickListener {
            mListener?.onCancel()
            dismissAllowingStateLoss()
        }
        val flSayHi: FrameLayout = root.findViewById(R.id.flSayHi)
        val imgLimit: ImageView = root.findViewById(R.id.imgLimit)
        val tvDesc: TextView = root.findViewById(R.id.tvDesc)
        val tvTitle: TextView = root.findViewById(R.id.tvTitle)
        val imgRightIcon: ImageView = root.findViewById(R.id.imgRightIcon)
        // Each branch sets the visibility of the avatar frame, the limit image and the cancel
        // button itself. The layout's defaults matter only for views a branch leaves alone, such
        // as imgRightIcon in the left type.
        when (type) {
            TYPE_SAY_HI_LEFT -> {
                flSayHi.visibility = View.GONE
                imgLimit.visibility = View.VISIBLE
                imgLimit.background = DrawableUtil.getDrawableCompat(context, R.drawable.ic_say_hi_left)
                btnCancel.visibility = View.GONE
                tvDesc.text = descStr
                tvTitle.text = titleStr
            }
            TYPE_SAY_HI_LIMIT -> {
                imgRightIcon.background = DrawableUtil.getDrawableCompat(context, R.drawable.ic_dialog_swip_say_hi)
                flSayHi.visibility = View.GONE
                imgLimit.visibility = View.VISIBLE
                btnCancel.visibility = View.GONE
                imgLimit.background = DrawableUtil.getDrawableCompat(context, R.drawable.ic_say_hi_limit)
                tvDesc.text = getString(R.string.txt_swipe_hi_tips_msg)
                tvTitle.text = getString(R.string.txt_swipe_hi_title_msg)

            }
            TYPE_SAY_HI -> {
                imgRightIcon.background = DrawableUtil.getDrawableCompat(context, R.drawable.ic_dialog_swip_say_hi)
                flSayHi.visibility = View.VISIBLE
                imgLimit.visibility = View.GONE
                btnCancel.visibility = View.VISIBLE
                tvDesc.text = getString(R.string.txt_say_hi_dialog_desc)
                tvTitle.text = getString(R.string.txt_say_hi_dialog_title)
                val imgHeader: ImageView = root.findViewById(R.id.imgHeader)

                // The same drawable is used as placeholder and error, so an empty or failing URL
                // still shows the default head.
                Glide.with(context!!).load(headUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .placeholder(R.drawable.user_head_holder)
                    .error(R.drawable.user_head_holder)
                    .transform(CropCircleTransformation())
                    .into(imgHeader)
            }
            else -> {
                // Any type other than 0 to 2 dismisses the dialog while its view is being built.
                this.dismissAllowingStateLoss()
            }
        }

        return root
    }

    fun display(context: Context?, manager: FragmentManager?) {
        // Does nothing if either argument is null. Each show is wrapped because
        // DialogFragment.show throws IllegalStateException once the manager's state is saved, and
        // that exception is dropped.
        if (manager != null && context != null) {
            when (type) {
                TYPE_SAY_HI_LEFT -> {
                    try {
                        super.show(manager, "swipe_say_hi_left_dialog")
                    } catch (e: IllegalStateException) {

                    }
                }
                TYPE_SAY_HI -> {
                    // Getting false, the default, means the prompt was never recorded, so the
                    // dialog is shown and the flag is set to true. Once it is set, later calls
                    // skip the dialog and call onFlow on the listener instead.
                    val isFirst = Preferences.getParam(context, SAVED_KEY_SWIPE_SAY_HI, false) as Boolean
                    if (!isFirst) {
                        try {
                            super.show(manager, "swipe_first_say_hi_dialog")
                        } catch (e: IllegalStateException) {
                        }
                        Preferences.setParam(context, SAVED_KEY_SWIPE_SAY_HI, true)
                    } else {
                        mListener?.onFlow()
                    }
                }
                TYPE_SAY_HI_LIMIT -> {
                    try {
                        super.show(manager, "swipe_first_say_hi_limit_dialog")
                    } catch (e: IllegalStateException) {

                    }
                }
                else -> {
                    // Unknown types still reach show here under their own tag, while initView's
                    // else branch dismisses for such a type.
                    try {
                        super.show(manager, "dialog_swipe_say_hi_def")
                    } catch (e: IllegalStateException) {

                    }
                }
            }
        }
    }

    /**
     *
     * @param headUrl 头像地址
     * @param t 弹框类型
     */
    fun initData(headUrl: String = "", t: Int): SwipeSayHiDialog {
        // Delegates with an empty title and description, which only the left type would display.
        initData(headUrl, "", "", t)
        return this
    }

    fun initData(headUrl: String = "", title: String, desc: String, t: Int): SwipeSayHiDialog {
        this.headUrl = headUrl
        this.type = t
        this.titleStr = title
        this.descStr = desc
        return this
    }

    fun setOnActionListener(l: OnActionListener): SwipeSayHiDialog {
        this.mListener = l
        return this
    }

    /**
     * onFlow is raised only from display, when the first-time say-hi prompt was already shown;
     * onConfirm and onCancel come from the buttons.
     */
    interface OnActionListener {
        fun onConfirm()
        fun onCancel()
        fun onFlow()
    }

}
