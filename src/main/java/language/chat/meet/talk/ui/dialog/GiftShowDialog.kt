/*
 * Shows one gift's image in a dialog that closes on any tap. showGift stores the gift only when it
 * is non-null and passes check(), then shows the dialog. initView later reads that stored field,
 * so the gift must be set before the view is built. The field is not kept in arguments, so an
 * instance without it shows no image.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.obdario.common.model.Gift
import com.obdario.common.provider.StatEx
import app.base.BaseDialogFragment
import com.bumptech.glide.Glide
import language.chat.meet.R
import language.chat.meet.talk.TalkConstants

class GiftShowDialog : BaseDialogFragment(), View.OnClickListener {

    private var gift : Gift? = null

    override fun initDialog(dialog: Dialog, window: Window) {

    }
    
    private fun showGiftView(rootView: View) {
        val gift = this.gift ?: return
        // Glide.with below needs a non-null activity, so loading is skipped without one.
        if (activity == null) {
            return
        }
        // Both branches load the image; only the ORDNARY type also logs a stat event.
        if (gift.type == Gift.ORDNARY) {
            StatEx.onEvent("GIFT_SHOW_PIC")
            loadGiftImage(rootView)
        } else {
            loadGiftImage(rootView)
        }
    }

    private fun loadGiftImage(rootView: View) {
        val gift = this.gift ?: return
        val giftImg = rootView.findViewById<ImageView>(TalkConstants.ResIds.giftImg)
        giftImg.visibility = View.VISIBLE
        Glide.with(activity!!).load(gift.img).into(rootView.findViewById<ImageView>(TalkConstants.ResIds.giftImg))
    }

    override fun onClick(v: View?) {
        dismissAllowingStateLoss()
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.dialog_show_gift, container, false)
        rootView.setOnClickListener(this)
        showGiftView(rootView)
        return rootView
    }

    fun showGift(fm: FragmentManager, gift: Gift?) {
        if (gift != null && gift.check()) {
            this.gift = gift
            show(fm, "GiftShowDialog")
        }
    }

}
