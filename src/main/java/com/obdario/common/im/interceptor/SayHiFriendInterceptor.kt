/*
 * For type 3002 messages, adds status 7 to the sender's stored friend record; senders that are
 * empty or not stored are ignored.
 */
package com.obdario.common.im.interceptor

import android.text.TextUtils
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.utils.PersonStatusHelper
import com.tencent.TIMMessage

class SayHiFriendInterceptor : IMessageInterceptor() {
    override fun checkAction(type: Int): Boolean {
        return 3002 == type
    }

    override fun onAction(message: TIMMessage): Boolean {
        val sender = message.sender
        if (!TextUtils.isEmpty(sender)) {
            val bean = DbPersonHelper.queryFriendByIdentify(sender)
            if (bean != null) {
                PersonStatusHelper.addStatus(bean, 7)
            }
        }
        // Returns false so the message still reaches normal delivery after the status update.
        return false
    }
}
