/*
 * Converts a UserInfoBean into a JSON string and posts it with NetworkManager.updateUserInfo. The
 * callback is empty, so no loading is shown and the view gets no signal on either outcome.
 */
package language.chat.meet.talk.presenter

import android.content.Context
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.model.UserInfoBean
import app.base.BasePresenter
import language.chat.meet.talk.contract.InviteContract
import org.json.JSONObject

class UserInfoPresenter : BasePresenter<InviteContract.InviteView>(), InviteContract.InvitePresenter {

    /** Sends the profile to the server (updateUserInfo). */
    override fun showProfile(context: Context, userInfo: UserInfoBean) {
        NetworkManager.getInstance().updateUserInfo(buildUserInfoJson(userInfo), object : ApiCallback<UserInfoBean>() {})
    }

    // 将用户信息转换成字符串
    private fun buildUserInfoJson(userInfo: UserInfoBean): String {
        // Each field goes through a string template, so every value is sent as a string and a null
        // field becomes the text null. labels is always sent empty.
        return JSONObject().put("photo", "${userInfo.pic}").put("name", "${userInfo.name}").put("abstract", "${userInfo.abstract}")
            .put("sex", "${userInfo.sex}").put("age", "${userInfo.age}").put("labels", "").toString()
    }
}
