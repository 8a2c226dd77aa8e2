/*
 * Opens a screen chosen by a page key, and only from an Activity context. The user-main key opens
 * the user info screen with the stored user. The edit key opens the info edit screen with a
 * PersonInfoBean copied from the stored user. Any other key is passed to the router.
 */
package language.chat.meet.talk.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.router.RouteHelper
import app.call.action.UserPrefs
import com.obdario.common.model.Label
import com.obdario.common.model.PersonInfoBean
import com.obdario.common.model.UserLanguageBean
import language.chat.meet.talk.ui.my.activity.InfoEditActivity
import language.chat.meet.talk.ui.my.activity.UserInfoActivity

object PageLauncher {

    const val USER_MAIN: String = "user_main"
    const val EDIT_USER = "edit_user"

    fun navigate(ctx: Context?, page: String?): Unit {
        // A null or non-Activity context, or a null or empty key, does nothing, so ctx is an
        // Activity in every branch below.
        if (ctx == null || ctx !is Activity || TextUtils.isEmpty(page)) return
        when (page) {
            USER_MAIN -> {
                // Passes the stored user info as it is, without copying it into a bean as the edit
                // branch does.
                UserInfoActivity.launchFromUserInfo(ctx, UserPrefs.getUserInfo())
            }

            EDIT_USER -> {
                val userInfo = UserPrefs.getUserInfo()
                val person = PersonInfoBean().apply {
                    uid = userInfo.userId.toString()
                    age = userInfo.age
                    sex = userInfo.sex
                    pic = userInfo.pic
                    name = userInfo.name
                    beautifulList = userInfo.beautifulPics
                    // Labels and both language lists are rebuilt as new ArrayLists of the bean's
                    // own types, copying each field one by one.
                    labels = ArrayList(userInfo.labels.map {
                        Label(it.tagId, it.tag, it.color)
                    })
                    natives = ArrayList(userInfo.nativeLanguage.map {
                        UserLanguageBean().apply {
                            languageId = it.languageId
                            language = it.language
                            transfer = it.transfer
                            key = it.key
                            img = it.img
                        }
                    })
                    targets = ArrayList(userInfo.targetLanguage.map {
                        UserLanguageBean().apply {
                            languageId = it.languageId
                            language = it.language
                            transfer = it.transfer
                            key = it.key
                            img = it.img
                        }
                    })
                }
                val intent = Intent(ctx, InfoEditActivity::class.java)
                intent.putExtra("ARG_PERSON_BEAN", person)
                ctx.startActivity(intent)
            }

            else -> {
                //其余页面交给路由跳转，失败时忽略
                if (page != null) {
                    // Any exception thrown by the router is swallowed, so a failed navigation
                    // leaves the user on the current screen.
                    try {
                        RouteHelper.navigateTo(page, ctx)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
