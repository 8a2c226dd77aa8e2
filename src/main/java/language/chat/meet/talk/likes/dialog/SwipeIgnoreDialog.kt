/*
 * Shows a one-time tip dialog for a left or right swipe, with the user's avatar and texts for that
 * direction. Callers chain initData and setOnActionListener, then call display. display checks a
 * stored per-direction flag: it either shows the dialog and sets the flag, or reports onFlow at
 * once. While shown, each button reports to the listener and then dismisses.
 */
package language.chat.meet.talk.likes.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.common.base.BaseFragmentDialog
import com.obdario.common.utils.DrawableUtil
import com.obdario.common.utils.Preferences

import jp.wasabeef.glide.transformations.CropCircleTransformation

import language.chat.meet.talk.R
import language.chat.meet.talk.likes.enums.Direction

class SwipeIgnoreDialog : BaseFragmentDialog() {

    /**
     * Nullable, and every callback uses a safe call, so without a listener the buttons only
     * dismiss.
     */
    private var mListener: OnActionListener? = null

    /**
     * display and initView both read this, so initData must run before display.
     */
    private var direction = Direction.Left

    private var headUrl = ""

    override fun initDialog(d: Dialog, window: Window) {
        // Back presses and outside taps do not close the dialog, so only its buttons dismiss it.
        isCancelable = false
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_swipe_ignore, container, false)
        // Dismissing with state loss allowed avoids an exception if a click lands after the host
        // saved its state.
        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            mListener?.onConfirm()
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(language.chat.meet.R.id.btnCancel).setOnClickListener {
            mListener?.onCancel()
            dismissAllowingStateLoss()
        }
        // The close icon is handled exactly like Cancel.
        view.findViewById<ImageView>(language.chat.meet.R.id.ivDialogClose).setOnClickListener {
            mListener?.onCancel()
            dismissAllowingStateLoss()
        }

        val desc = view.findViewById<TextView>(language.chat.meet.R.id.tvDesc)
        val title = view.findViewById<TextView>(R.id.tvTitle)
        val rIcon = view.findViewById<ImageView>(R.id.imgRightIcon)
        // Left pairs the close icon with the left texts, and Right pairs the love icon with the
        // right texts.
        when(direction) {
            Direction.Left -> {
                rIcon.background = DrawableUtil.getDrawableCompat(context, R.drawable.ic_dialog_close)
                desc.text = getString(R.string.txt_swipe_left_tips)
                title.text = getString(R.string.txt_swip_left_like_desc)
            }
            Direction.Right -> {
                rIcon.background = DrawableUtil.getDrawableCompat(context, R.drawable.ic_dialog_love)
                desc.text = getString(R.string.txt_swipe_right_tips)
                title.text = getString(R.string.txt_swip_right_like_desc)
            }
            else -> {
                dismissAllowingStateLoss()
            }
        }
        val head = view.findViewById<ImageView>(R.id.imgHeader)
        // Loads the avatar cropped to a circle and cached on disk. The holder image appears while
        // loading and on failure.
        Glide.with(context)
                .load(headUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .placeholder(R.mipmap.user_head_holder)
                .error(R.mipmap.user_head_holder)
                .bitmapTransform(CropCircleTransformation(context))
                .into(head)

        return view
    }

    /**
     * A null manager or context skips the dialog and goes straight to onFlow.
     */
    fun display(context: Context?, manager: FragmentManager?) {
        if (manager == null || context == null) {
            mListener?.onFlow()
            return
        }

        // The tip is shown only once per direction; afterwards the flow continues directly.
        when(direction) {
            Direction.Left -> {
                // A missing value reads as false, meaning the tip has not been shown for this
                // direction.
                val show = Preferences.getParam(context, SAVED_KEY_SWIPE_LEFT, false) as Boolean
                if (!show) {
                    try {
                        // If show fails, the flow goes on and the flag stays unset, so the tip is
                        // attempted again later.
                        super.show(manager, "swipe_left_dialog")
                    } catch (e: Exception) {
                        mListener?.onFlow()
                        return
                    }
                    // Set only after show succeeds. onFlow is not called here, because a button
                    // callback takes over once the dialog closes.
                    Preferences.setParam(context, SAVED_KEY_SWIPE_LEFT, true)
                    return
                } else {
                    // The tip was already seen, so the caller continues at once.
                    mListener?.onFlow()
                }
            }
            Direction.Right -> {
                val show = Preferences.getParam(context, SAVED_KEY_SWIPE_RIGHT, false) as Boolean
                if (!show) {
                    try {
                        super.show(manager, "swipe_right_dialog")
                    } catch (e: Exception) {
                        mListener?.onFlow()
                        return
                    }
                    Preferences.setParam(context, SAVED_KEY_SWIPE_RIGHT, true)
                    return
                } else {
                    mListener?.onFlow()
                }
            }
        }
    }

    /**
     * Returns this, so it can be chained with setOnActionListener and display.
     */
    fun initData(url: String, d: Direction): SwipeIgnoreDialog {
        this.headUrl = url
        this.direction = d
        return this
    }


    fun setOnActionListener(l: OnActionListener) : SwipeIgnoreDialog {
        this.mListener = l
        return this
    }

    /**
     * onConfirm and onCancel come from the dialog's buttons. onFlow fires whenever display does
     * not show the dialog.
     */
    interface OnActionListener {

        fun onConfirm()

        fun onCancel()

        fun onFlow()

    }

    companion object {

        /**
         * Preference keys holding the shown flag for each direction, read and written only by
         * display.
         */
        const val SAVED_KEY_SWIPE_LEFT = "SAVED_KEY_SWIPE_LEFT"

        const val SAVED_KEY_SWIPE_RIGHT = "SAVED_KEY_SWIPE_RIGHT"
    }

}
