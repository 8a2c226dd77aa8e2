/*
 * Feed entry carrying a banner picture and a router, with item type 4.
 */
package language.chat.meet.talk.ui.feed.item

import com.obdario.common.model.IMultiItemEntity

class BannerItem(val bannerPic: String, val router: String) : IMultiItemEntity {

    override fun getItemType(): Int {
        return 4
    }
}
