/*
 * Handles custom messages of type 2000 by deleting the sender's stored friend record, if one
 * exists.
 */
package com.obdario.common.im.interceptor

import android.text.TextUtils
import com.obdario.common.helper.DbPersonHelper
import com.tencent.TIMMessage

class DeleteFriendInterceptor : IMessageInterceptor() {
    override fun checkAction(type: Int): Boolean {
        return 2000 == type
    }

    override fun onAction(message: TIMMessage): Boolean {
        val sender = message.sender
        if (!TextUtils.isEmpty(sender)) {
            val bean = DbPersonHelper.queryFriendByIdentify(sender)
            if (bean != null) {
                DbPersonHelper.deleteFriend(bean)
            }
        }
        // Returns true even when the sender is empty or unknown, so checkInterceptor always
        // consumes a type 2000 message.
        return true
    }
}
