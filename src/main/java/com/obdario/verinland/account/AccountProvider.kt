package com.obdario.verinland.account

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.login.LoginManager
import com.obdario.common.provider.IAccountProvider
import com.obdario.common.provider.model.MapParams
import com.obdario.common.utils.Constants
import com.obdario.common.utils.Preferences
import com.tencent.TIMManager
import app.util.AppConstants

/**
 * The account service that AccountEx reaches at "/provider/account": a log out signs the user out
 * of what the sign-in ways hold. The IM login always; the Facebook login when the user signed in
 * with it (the LOGIN_WAY param); and the server token kept in the preferences (LoginHelper then
 * clears the stored user).
 */
@Route(path = "/provider/account")
class AccountProvider : IAccountProvider {

    override fun init(context: Context?) {
    }

    override fun onLogout(activity: Activity, params: MapParams) {
        if (TIMManager.getInstance().loginUser.isNotEmpty()) {
            TIMManager.getInstance().logout(null)
        }
        if (params[AppConstants.EXTRA_LOGIN_WAY] == Constants.FACEBOOK_LOGIN) {
            LoginManager.getInstance().logOut()
        }
        Preferences.setParam(activity, "server_token", "")
    }
}
