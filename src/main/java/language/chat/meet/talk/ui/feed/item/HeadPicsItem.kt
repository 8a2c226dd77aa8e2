package language.chat.meet.talk.ui.feed.item

import com.obdario.common.model.IMultiItemEntity

/**
 * The batch say-hi row of the feed: the head pictures of the people it would greet.
 */
class HeadPicsItem(val list: List<String>) : IMultiItemEntity {

    override fun getItemType(): Int {
        return 1
    }
}
