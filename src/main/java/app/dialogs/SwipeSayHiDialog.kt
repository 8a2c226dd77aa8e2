/*
 * Shows a non-cancelable "say hi" dialog whose content depends on an integer type, and reports the
 * user's choice through a listener. Callers configure it with the chained `with…` builders, then
 * call `showIfNeeded`, which decides whether to show it or skip it. `createContentView` reads the
 * stored type, head URL and texts to toggle views and fill them. For the basic type, a preference
 * flag makes the dialog appear only once; later calls go straight to `onAccept`.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.R
import app.base.BaseDialogFragment
import app.util.DrawableHelper
import app.util.PrefUtils
import app.util.RequestOptionsHelper
import com.bumptech.glide.Glide

class SwipeSayHiDialog : BaseDialogFragment() {

    companion object {
        /**
         * Preference key for a Boolean that becomes true once the basic say-hi dialog has been
         * shown.
         */
        const val SAVED_KEY_SWIPE_SAY_HI = "SAVED_KEY_SWIPE_SAY_HI"
        /**
         * These values select both the layout branch in `createContentView` and the routing in
         * `showIfNeeded`.
         */
        const val TYPE_SAY_HI = 0
        const val TYPE_SAY_HI_LEFT = 1
        const val TYPE_SAY_HI_LIMIT = 2
    }

    private var listener: Listener? = null
    private var headUrl: String = ""
    private var titleStr: String = ""
    private var descStr: String = ""

    /**
     * Title and description are passed as empty strings, so a limit-type dialog built through this
     * method shows empty texts.
     */
    fun withHeadUrl(
        headUrl: String = "",
        type: Int
    ): SwipeSayHiDialog {
        withContent(headUrl, "", "", type)
        return this
    }

    /**
     * Must be set before the dialog is shown, because both `showIfNeeded` and `createContentView`
     * read it.
     */
    private var type: Int = TYPE_SAY_HI

    fun withContent(headUrl: String = "", title: String, desc: String, type: Int): SwipeSayHiDialog {
        this.headUrl = headUrl
        this.type = type
        this.titleStr = title
        this.descStr = desc
        return this
    }

    fun withListener(l: Listener): SwipeSayHiDialog {
        this.listener = l
        return this
    }

    /**
     * Back presses and outside taps do not close the dialog, so it closes only through the three
     * click handlers.
     */
    override fun setupDialog(dialog: Dialog, window: Window) {
        setCancelable(false)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.dialog_swipe_say_hi, container, false)

        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            listener?.onConfirm()
            dismissAllowingStateLoss()
        }

        val btnCancel = view.findViewById<TextView>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            listener?.onCancel()
            dismissAllowingStateLoss()
        }

        // The close icon reports the same `onCancel` as the cancel button.
        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            listener?.onCancel()
            dismissAllowingStateLoss()
        }

        val layout = view.findViewById<FrameLayout>(R.id.flSayHi)
        val imgLimit = view.findViewById<ImageView>(R.id.imgLimit)
        val desc = view.findViewById<TextView>(R.id.tvDesc)
        val title = view.findViewById<TextView>(R.id.tvTitle)
        val imgRightIcon = view.findViewById<ImageView>(R.id.imgRightIcon)
        // Each branch sets the visibility of the same views, so a branch that omits a view leaves
        // it as the layout defines it.
        when (type) {
            // This is the only branch that shows the caller-supplied title and description; it
            // also hides the cancel button.
            TYPE_SAY_HI_LIMIT -> {
                layout.setVisibility(View.GONE)
                imgLimit.setVisibility(View.VISIBLE)
                imgLimit.background = DrawableHelper.getDrawableCompat(context, R.drawable.bg_say_hi_limit)
                btnCancel.setVisibility(View.GONE)
                desc.setText(descStr)
                title.setText(titleStr)
            }
            // Uses fixed string resources and ignores any title or description passed to
            // `withContent`.
            TYPE_SAY_HI_LEFT -> {
                imgRightIcon.background = DrawableHelper.getDrawableCompat(context, R.drawable.ic_say_hi_right)
                layout.setVisibility(View.GONE)
                imgLimit.setVisibility(View.VISIBLE)
                btnCancel.setVisibility(View.GONE)
                imgLimit.background = DrawableHelper.getDrawableCompat(context, R.drawable.bg_say_hi_left)
                desc.setText(getString(R.string.say_hi_left_desc))
                title.setText(getString(R.string.say_hi_left_title))
            }
            // This is the only branch that shows the header frame and loads `headUrl` into it
            // through Glide.
            TYPE_SAY_HI -> {
                imgRightIcon.background = DrawableHelper.getDrawableCompat(context, R.drawable.ic_say_hi_right)
                layout.setVisibility(View.VISIBLE)
                imgLimit.setVisibility(View.GONE)
                btnCancel.setVisibility(View.VISIBLE)
                desc.setText(getString(R.string.say_hi_desc))
                title.setText(getString(R.string.say_hi_title))
                val imgHeader = view.findViewById<ImageView>(R.id.imgHeader)
                Glide.with(this)
                    .load(headUrl)
                    .diskCacheStrategy(com.bumptech.glide.load.o.j.a)
                    .apply(RequestOptionsHelper.defaultOptions())
                    .into(imgHeader)
            }
            else -> {
                // Any unknown type closes the dialog as soon as its view is created.
                dismissAllowingStateLoss()
            }
        }

        return view
    }

    /**
     * If the manager or context is null, the method returns without showing anything or notifying
     * the listener.
     */
    fun showIfNeeded(context: Context?, manager: FragmentManager?) {
        if (manager == null || context == null) return
        if (type == TYPE_SAY_HI_LEFT) {
            try {
                super.show(manager, "swipe_first_say_hi_limit_dialog")
            } catch (e: IllegalStateException) {
            }
            return
        }
        if (type == TYPE_SAY_HI_LIMIT) {
            try {
                super.show(manager, "swipe_say_hi_left_dialog")
            } catch (e: IllegalStateException) {
            }
            return
        }
        if (type == TYPE_SAY_HI) {
            // The say-hi prompt is shown only once; afterwards the listener is notified instead
            val saved = (PrefUtils.getPref(context, SAVED_KEY_SWIPE_SAY_HI, false) as Boolean)
            if (!saved) {
                try {
                    super.show(manager, "swipe_first_say_hi_dialog")
                } catch (e: IllegalStateException) {
                }
                // The flag is stored after the show attempt, so every later call for this type
                // takes the `onAccept` path below.
                PrefUtils.putPref(context, SAVED_KEY_SWIPE_SAY_HI, true)
                return
            }
            // Reached only when the flag is already set, so in that case no dialog appears.
            if (listener != null) {
                listener?.onAccept()
            }
            return
        }
        // Types not matched above are still shown here, and `createContentView` then dismisses
        // them in its `else` branch.
        try {
            super.show(manager, "dialog_swipe_say_hi_def")
            return
        } catch (e: IllegalStateException) {
            return
        }
    }

    /**
     * `onConfirm` and `onCancel` come from the dialog's buttons, while `onAccept` comes only from
     * `showIfNeeded`.
     */
    interface Listener {
        fun onConfirm()
        fun onAccept()
        fun onCancel()
    }
}
