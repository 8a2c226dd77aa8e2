/*
 * Shows a match dialog with the user's own picture, another user's picture and a text holding a
 * name, and reports which button was tapped through ActionListener. A caller gets an instance from
 * create(), chains the with* setters, then calls showOnce. The setters must run before initView,
 * because it reads the fields only once, while inflating. The showing flag is set in initView and
 * cleared in onDismiss, so showOnce ignores repeat calls on the same instance while its view
 * exists. The listener is not put in the saved state, so after recreation the buttons only close
 * the dialog.
 */
package language.chat.meet.talk.likes.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import app.base.BaseDialogFragment
import app.call.action.UserPrefs
import app.util.RequestOptionsHelper

import language.chat.meet.R

class LikeEachOtherDialog : BaseDialogFragment() {

    /**
     * Set through the with* calls before showing; the strings are kept in the saved instance state
     * across recreation.
     */
    private var selfPic = ""
    private var otherPic = ""
    private var matchName = ""
    private var actionListener: ActionListener? = null

    /**
     * True from view creation until dismissal; only showOnce reads it.
     */
    private var showing = false

    fun withOtherPic(pic: String): LikeEachOtherDialog {
        // The own picture is read from UserPrefs here, so it is fixed when this method is called,
        // not when the dialog is shown.
        selfPic = UserPrefs.pic
        otherPic = pic
        return this
    }

    fun withMatchName(name: String): LikeEachOtherDialog {
        matchName = name
        return this
    }

    fun withActionListener(listener: ActionListener): LikeEachOtherDialog {
        actionListener = listener
        return this
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this.showing = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // The current field value is the default, so a missing key keeps what the with* calls
            // set.
            selfPic = it.getString("self_pic", selfPic)
            otherPic = it.getString("other_pic", otherPic)
            matchName = it.getString("match_name", matchName)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("self_pic", selfPic)
        outState.putString("other_pic", otherPic)
        outState.putString("match_name", matchName)
    }

    override fun initDialog(dialog: Dialog, win: Window) {
        win.attributes.windowAnimations = R.style.sharepanel_dialog_animation
        win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    // Content view hook of the base dialog
    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.layout_like_each_other, container, false).apply {
            findViewById<TextView>(language.chat.meet.talk.R.id.tvCancel).setOnClickListener {
                // The listener runs before the dialog closes. dismissAllowingStateLoss avoids the
                // exception that a plain dismiss throws after state has been saved.
                actionListener?.onCancel()
                dismissAllowingStateLoss()
            }
            findViewById<TextView>(language.chat.meet.talk.R.id.tvConfirm).setOnClickListener {
                actionListener?.onConfirm()
                dismissAllowingStateLoss()
            }

            // If the resource holds one %s and matchName is "Ann", the %s becomes Ann; an empty
            // name leaves that spot blank.
            val description = String.format(getString(R.string.txt_like_each_other_desc), matchName)
            findViewById<TextView>(language.chat.meet.talk.R.id.tvLikeEachOtherDesc).setText(description)

            // Glide ties the request to this fragment's lifecycle, caches both the source and the
            // resized image on disk, and applies the options from RequestOptionsHelper.
            Glide.with(this@LikeEachOtherDialog).load(selfPic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptionsHelper.createErrorOptions())
                .into(findViewById<ImageView>(language.chat.meet.talk.R.id.ivSelfPic))

            Glide.with(this@LikeEachOtherDialog).load(otherPic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptionsHelper.createErrorOptions())
                .into(findViewById<ImageView>(language.chat.meet.talk.R.id.ivOtherPic))
        }

        this.showing = true
        return v
    }

    // Shows the dialog unless it is already showing
    fun showOnce(manager: FragmentManager?) {
        if (manager != null && !showing) {
            try {
                // Any exception from show, such as one thrown after state is saved, is dropped, so
                // the dialog simply does not appear.
                this.show(manager, "like_each_other_dialog")
            } catch (e: Exception) {
            }
        }
    }

    interface ActionListener {
        fun onConfirm()
        fun onCancel()
    }

    companion object {

        fun create(): LikeEachOtherDialog {
            // Fields start empty, and only the with* calls fill them.
            return LikeEachOtherDialog()
        }
    }
}
