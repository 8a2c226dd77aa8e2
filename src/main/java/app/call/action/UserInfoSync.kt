package app.call.action

import android.content.Context
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.model.UserInfoBean

/**
 * The signed-in user's info kept in step with the server (AdminInvitationHandler). The switch is
 * off for a VIP user, whose info needs no refresh on an admin invitation (as the old API's
 * InvitationVipInterceptor decides).
 */
fun isSwitchOff(context: Context): Boolean = UserInfoHelper.isUserVip(context)

/** Stores the info the server sent (UserInfoHelper.save; null is ignored there). */
fun saveUserInfo(userInfoBean: UserInfoBean?) {
    UserInfoHelper.save(userInfoBean)
}
