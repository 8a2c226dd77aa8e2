/*
 * Binds the list row of view type 4, one banner image from a BannerItem loaded center-cropped with
 * Glide. On tap, it hands the item's router string to RouteHelper, using the hosting context as
 * the Activity.
 */
package language.chat.meet.talk.ui.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView

import app.router.RouteHelper

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.common.model.IMultiItemEntity

import language.chat.meet.R
import language.chat.meet.talk.ui.feed.item.BannerItem

class PicBannerAdapter : BaseItemProvider<IMultiItemEntity>() {
    override val itemViewType: Int
        get() = 4

    override val layoutId: Int
        get() = R.layout.rv_item_pic_banner

    override fun convert(helper: BaseViewHolder, item: IMultiItemEntity) {
        val ivBannerView = helper.getView<ImageView>(R.id.ivBannerView)
        val bannerItem = item as BannerItem
        val bannerPic = bannerItem.bannerPic
        Glide.with(context)
            .load(bannerPic)
            .centerCrop()
            .into(ivBannerView)
    }

    /**
     * Both casts must hold, the data to BannerItem and the context to Activity, or the click
     * throws ClassCastException.
     */
    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: IMultiItemEntity,
        position: Int
    ) {
        super.onClick(helper, view, data, position)
        (data as BannerItem).let { jump ->
            RouteHelper.navigateTo(jump.router, context as Activity)
        }
    }
}
