package app.im.push

import app.util.DebugLog
import com.obdario.common.model.BadgeModel

/**
 * Keeps the latest badge the admin sent (BadgeHandler) for the screens that show it.
 */
object BadgeManager {

    private const val TAG = "BadgeManager"

    private var badgeModel: BadgeModel? = null

    fun log(msg: String) {
        DebugLog.logDebug(TAG, msg)
    }

    fun updateBadge(model: BadgeModel?) {
        log("update badge: $model")
        badgeModel = model
    }

    fun getBadgeModel(): BadgeModel? = badgeModel
}
