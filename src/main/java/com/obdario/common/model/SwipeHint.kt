package com.obdario.common.model

import android.text.TextUtils

/**
 * A hint the server sends for the swipe list (stored under ONLINE_SWIPE_HINTS): its text, how many
 * cards should carry it (hintCount) and its weight against other hints (hintPriority).
 */
class SwipeHintModel {
    var hintMsg: String = ""
    var hintCount: Int = 0
    var hintPriority: Int = 0

    @Transient
    private var addedCount: Int = 0

    /**
     * Puts this hint on the person when the hint still has cards left and the person carries no
     * hint yet. Returns whether it was placed.
     */
    fun tryAddHintMsg(person: SwipePersonBean): Boolean {
        if (addedCount >= hintCount || TextUtils.isEmpty(hintMsg) || !TextUtils.isEmpty(person.hintMsg)) {
            return false
        }
        person.hintMsg = hintMsg
        addedCount++
        return true
    }
}
