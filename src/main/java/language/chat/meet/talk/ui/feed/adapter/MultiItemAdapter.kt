/*
 * Serves a feed of mixed IMultiItemEntity entries. O1 takes each row's view type from the entity
 * itself, and the init block passes seven item providers to K1 in a fixed order.
 */
package language.chat.meet.talk.ui.feed.adapter

import com.obdario.common.model.IMultiItemEntity
import d.d.a.d.a.d0.a_2
import app.header.e_2
import language.chat.meet.talk.ui.adapter.BannerItemProvider
import language.chat.meet.talk.ui.adapter.BatchSayHiLineAdapter
import language.chat.meet.talk.ui.adapter.EmptyItemProvider
import language.chat.meet.talk.ui.adapter.HiBallPreviewAdapter
import language.chat.meet.talk.ui.adapter.LinkItemProvider
import language.chat.meet.talk.ui.adapter.PicBannerAdapter
import language.chat.meet.talk.ui.adapter.TwoPersonAdapter

class MultiItemAdapter : e_2<IMultiItemEntity>() {

    init {
        K1(BannerItemProvider())
        K1(HiBallPreviewAdapter())
        K1(PicBannerAdapter())
        K1(BatchSayHiLineAdapter())
        K1(LinkItemProvider())
        K1(TwoPersonAdapter())
        K1(EmptyItemProvider())
    }

    public override fun N1(viewType: Int): a_2<IMultiItemEntity>? {
        // Returns the superclass result unchanged and is only declared public here.
        return super.N1(viewType)
    }

    override fun O1(data: List<IMultiItemEntity>, position: Int): Int {
        // For a BannerItem at that position this returns 4. A position outside data throws
        // IndexOutOfBoundsException.
        return data[position].getItemType()
    }
}
