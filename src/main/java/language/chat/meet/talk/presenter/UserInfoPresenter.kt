package language.chat.meet.talk.presenter

import android.content.Context
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.model.UserInfoBean
import app.base.BasePresenter
import language.chat.meet.talk.contract.InviteContract

class UserInfoPresenter : BasePresenter<InviteContract.InviteView>(), InviteContract.InvitePresenter {

    /** Sends the profile to the server (updateUserInfo). */
    override fun showProfile(context: Context, userInfo: UserInfoBean) {
        NetworkManager.getInstance().updateUserInfo(buildUserInfoJson(userInfo), object : ApiCallback<UserInfoBean>() {})
    }

    // 将用户信息转换成字符串
    private fun buildUserInfoJson(userInfo: UserInfoBean): String {
        // Every field, age included, is written as a JSON string value, and labels is always an
        // empty string. For example, age 20 becomes "age":"20".
        val json = "{" +
                "\"photo\":\"${userInfo.pic}\"," +
                "\"name\":\"${userInfo.name}\"," +
                "\"abstract\":\"${userInfo.abstract}\"," +
                "\"sex\":\"${userInfo.sex}\"," +
                "\"age\":\"${userInfo.age}\"," +
                "\"labels\":\"\"" +
                "}"
        return json
    }
}
