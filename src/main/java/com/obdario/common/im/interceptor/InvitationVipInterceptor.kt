/*
 * For type 40000 messages, refreshes the cached user profile from the server when the user is not
 * VIP, then lets the message continue to later interceptors and normal delivery.
 */
package com.obdario.common.im.interceptor

import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.handler.HttpResultSubscriber
import com.obdario.common.im.IMHelper
import com.obdario.common.model.UserInfoBean
import com.tencent.TIMMessage

class InvitationVipInterceptor : IMessageInterceptor() {
    override fun checkAction(type: Int): Boolean {
        return 40000 == type
    }

    override fun onAction(message: TIMMessage): Boolean {
        val ctx = IMHelper.getInstance().appContext
        // A missing app context also triggers the refresh; the request is asynchronous, so the
        // saved profile arrives after this method has returned.
        if (ctx == null || !UserInfoHelper.isUserVip(ctx)) {
            NetworkManager.getInstance().getUserInfo(object : HttpResultSubscriber<UserInfoBean>() {
                override fun onNext(userResult: UserInfoBean?) {
                    UserInfoHelper.save(userResult)
                }

                override fun onError(err: Throwable?) {
                    super.onError(err)
                }
            })
            return false
        }
        return false
    }
}
