/*
 * Binds the list row of view type 2, a preview card for one hi ball area, and routes a tap to the
 * hi ball list for that area. convert casts each item to HiBallPreviewBean and sizes the card from
 * a height cached in the companion object. It then fills the background image, up to four avatars,
 * the texts and an optional color gradient. Avatars past the end of the bean's list get an empty
 * string. onClick reads the same bean's areaId and passes it as the area_id route parameter.
 */
package language.chat.meet.talk.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View

import app.router.RouteHelper
import app.util.AppConfig
import app.util.DisplayUtils
import app.util.setImage
import app.util.setSize

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.common.model.HiballPreviewList
import com.obdario.common.model.IMultiItemEntity
import com.obdario.common.provider.StatEx

import language.chat.meet.R

class HiBallPreviewAdapter : BaseItemProvider<IMultiItemEntity>() {

    companion object {
        /**
         * Shared by every instance of this provider and computed on the first bind; 0 means it is
         * not yet computed.
         */
        var mItemHeight = 0
    }

    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.rv_item_hi_ball

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: IMultiItemEntity,
        position: Int
    ) {
        super.onClick(helper, view, data, position)
        // go to hi ball list
        val bean = data as HiballPreviewList.HiBallPreviewBean
        val areaId = bean.areaId
        StatEx.trackEventWithValue("HIBALL_PREVIEW_ITEM_CLICK", areaId.toString())
        // areaId is turned into a string both for the stat value and for the route parameter map.
        val params = mapOf(
            "area_id" to areaId.toString()
        )
        RouteHelper.navigateWithParams(
            "/app/hiballlist",
            params,
            context as Activity
        )
    }

    override fun convert(helper: BaseViewHolder, item: IMultiItemEntity) {
        val bean = item as HiballPreviewList.HiBallPreviewBean

        if (mItemHeight == 0) {
            // Half the screen width after a 12 dp margin on each side, so two cards fit across.
            // For example, 1080 px wide at 3x density gives (1080 - 36 * 2) / 2 = 504 px.
            mItemHeight =
                (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 12F) * 2) / 2
        }

        // item root layout height
        helper.setSize(R.id.layoutItemLine, -1, mItemHeight)
            // item background
            .setImage(R.id.ivItemBg, bean.bgimage)
            // head pic
            .setImage(R.id.ivHeadPic0, bean.list.getOrNull(0)?.pic ?: "")
            .setImage(R.id.ivHeadPic1, bean.list.getOrNull(1)?.pic ?: "")
            .setImage(R.id.ivHeadPic2, bean.list.getOrNull(2)?.pic ?: "")
            .setImage(R.id.ivHeadPic3, bean.list.getOrNull(3)?.pic ?: "")
            // area and peoplenum
            .setText(R.id.tvAreaName, bean.area)
            .setText(R.id.tvPeopleNumber, context.getString(R.string.hiball_item_desc, bean.peopleNum))
            .setText(R.id.tvAreaDesc, bean.desc)
            .setGone(R.id.tvAreaDesc, TextUtils.isEmpty(bean.desc))
            .setGone(R.id.tvPeopleNumberLayout, AppConfig.shouldHidePeopleNumber())

        // background view
        val viewColorBg = helper.getView<View>(R.id.viewColorBg)
        val layoutItemBg = helper.getView<View>(R.id.layoutItemBg)
        // With an empty bgcolor both backgrounds are cleared. Otherwise bgcolor must be a string
        // Color.parseColor accepts, such as "#RRGGBB", or it throws.
        if (!TextUtils.isEmpty(bean.bgcolor)) {
            val color = Color.parseColor(bean.bgcolor)
            val colors = IntArray(2)
            colors[0] = color
            colors[1] = Color.TRANSPARENT
            // A left-to-right gradient from the parsed color to transparent, so the color fades
            // across viewColorBg while layoutItemBg gets the same color as a solid fill.
            val gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
            viewColorBg.background = gd
            layoutItemBg.setBackgroundColor(Color.parseColor(bean.bgcolor))
        } else {
            viewColorBg.background = null
            layoutItemBg.background = null
        }
    }
}
