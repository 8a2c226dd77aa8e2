package language.chat.meet.talk.widget.someone

/**
 * Image and texts of the likes screen's panels that show no list: the repositories fill it, and
 * LikeMeFragment reads it per panel (VIP without people, non-VIP with people, non-VIP without).
 */
class EmptyStateModel {
    private var iconRes = 0
    private var noVipContent = ""
    private var noVipButton = ""
    private var dataNoVipContent = ""
    private var dataNoVipButton = ""
    private var noDataContent = ""
    private var noDataDesc = ""

    fun setIconRes(res: Int) { iconRes = res }
    fun setNoVipContent(text: String) { noVipContent = text }
    fun setNoVipButton(text: String) { noVipButton = text }
    fun setDataNoVipContent(text: String) { dataNoVipContent = text }
    fun setDataNoVipButton(text: String) { dataNoVipButton = text }
    fun setNoDataContent(text: String) { noDataContent = text }
    fun setNoDataDesc(text: String) { noDataDesc = text }

    fun getImageRes(): Int = iconRes

    /** VIP, nobody yet. */
    fun getNoDataVipTitle(): String = noDataContent
    fun getNoDataVipDesc(): String = noDataDesc

    /** Not VIP, people waiting: a format with the number of people. */
    fun getLikeYouTitleFormat(): String = dataNoVipContent
    fun getOpenVipButtonText(): String = dataNoVipButton

    /** Not VIP, nobody yet. */
    fun getNoVipTitle(): String = noVipContent
    fun getNoVipButtonText(): String = noVipButton
}
