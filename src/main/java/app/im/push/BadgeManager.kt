package app.im.push

import app.util.DebugLog
import com.obdario.common.model.BadgeModel
import com.obdario.common.weiget.LikeBadgeView

/**
 * Keeps the latest badge the admin sent (BadgeHandler) for the screens that show it.
 */
object BadgeManager {

    private const val TAG = "BadgeManager"

    private var badgeModel: BadgeModel? = null

    /** The like badge on screen, shown the latest count while bound. */
    private var badgeView: LikeBadgeView? = null

    fun log(msg: String) {
        DebugLog.logDebug(TAG, msg)
    }

    fun updateBadge(model: BadgeModel?) {
        log("update badge: $model")
        badgeModel = model
        badgeView?.setCount(model?.bcount ?: 0)
    }

    fun bindBadgeView(view: LikeBadgeView?) {
        badgeView = view
        view?.setCount(badgeModel?.bcount ?: 0)
    }

    fun unbindBadgeView(view: LikeBadgeView?) {
        if (badgeView === view) {
            badgeView = null
        }
    }

    fun getBadgeModel(): BadgeModel? = badgeModel
}
