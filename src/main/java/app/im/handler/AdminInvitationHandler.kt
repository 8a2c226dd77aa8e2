/*
 * Handles admin-invitation function messages by requesting the current user's info and saving it
 * when it arrives. matchesType selects the message type, handleMessage starts the request, and the
 * nested UserInfoCallback saves the result. If isSwitchOff reports true for the app context, no
 * request is made. handleMessage returns false on both paths.
 */
package app.im.handler

import android.content.Context
import app.call.action.isSwitchOff
import app.call.action.saveUserInfo
import app.im.conversation.AppContextHelper
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.imv2.model.FunctionMessage
import com.obdario.common.model.UserInfoBean
import com.tencent.TIMMessage

/**
 * Message handler for ADMIN_INVITATION
 */
class AdminInvitationHandler : MessageInterceptor() {
    override fun matchesType(type: Int): Boolean {
        return FunctionMessage.TYPE_ADMIN_INVITATION == type
    }

    override fun handleMessage(message: TIMMessage): Boolean {
        val context: Context? = AppContextHelper.context
        // A null context skips the switch check, so the request is still made.
        if (context?.let {
                isSwitchOff(
                    it
                )
            } == true) {
            return false
        }

        // The request runs asynchronously, so handleMessage returns before the user info is saved.
        NetworkManager.getInstance().getUserInfo(UserInfoCallback())
        return false
    }

    class UserInfoCallback : ApiCallback<UserInfoBean?>() {
        override fun onError(e: Throwable?) {
            super.onError(e)
        }

        override fun onSuccess(userInfoBean: UserInfoBean?) {
            saveUserInfo(userInfoBean)
        }
    }
}
