/*
 * Binds the list row of view type 1, which shows three round avatar images from a HeadPicsItem and
 * opens BatchSayHiActivity when tapped. The multi-type adapter that owns this provider calls
 * convert to fill the row and onClick on taps. A tap first goes through AgeDialogHelper, then logs
 * a tracking event, then starts the activity.
 */
package language.chat.meet.talk.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity

import app.util.AgeDialogHelper

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.common.model.IMultiItemEntity
import com.obdario.common.provider.StatEx

import language.chat.meet.R
import language.chat.meet.talk.ui.feed.item.HeadPicsItem
import language.chat.meet.talk.ui.home.activity.BatchSayHiActivity

class BatchSayHiLineAdapter : BaseItemProvider<IMultiItemEntity>() {
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.rv_item_batch_sayhiv2

    override fun convert(helper: BaseViewHolder, item: IMultiItemEntity) {
        val groupInfoItem = item as HeadPicsItem
        val imageViewIds = intArrayOf(
            R.id.ivHeaderPic0,
            R.id.ivHeaderPic1,
            R.id.ivHeaderPic2
        )

        // the first three head pics
        for (index in 0..2) {
            // Indexes 0 to 2 are read directly, so the item's list must hold at least three
            // entries; entry i is loaded into the view with id ivHeaderPic i.
            val s = groupInfoItem.list[index]
            val imageView = helper.getView<ImageView>(imageViewIds[index])
            Glide.with(context)
                .load(s)
                .circleCrop()
                .into(imageView)
        }

    }

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: IMultiItemEntity,
        position: Int
    ) {
        super.onClick(helper, view, data, position)
        // go to batch say hi page
        if (!AgeDialogHelper.showUnsupportedDialogIfNeeded(context as FragmentActivity)) return

        // Reached only when the helper returned true; the event is logged before the activity is
        // started.
        StatEx.trackEvent("MAIN_TAB_BATCH_SAYHI_LINE_CLICK")
        context.startActivity(Intent(context, BatchSayHiActivity::class.java))
    }
}
