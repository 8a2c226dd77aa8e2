/*
 * Starts pages through ARouter by path. The constants name route paths and extra keys. Each
 * openPage overload builds a postcard for a path and may add a bundle, flags, an interceptor
 * bypass or a request code before navigating from the given context. openPayPage turns a from-page
 * string into an Int scene and opens the pay dialog route with it. Every navigation call sits in a
 * try with an empty catch, so an exception while routing leaves the caller on the current screen
 * with no signal.
 */
package com.obdario.common.arouter

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.obdario.common.model.FromPage

/**
 * 页面路由类
 */
object PageRouter {
    //splash
    const val PAGE_SPLASH = "/app/splash"
    //debug
    const val PAGE_DEBUG = "/ver/debug"
    /**
     * ARouter takes a route's group from the first path segment, so these "/ver" routes are
     * grouped apart from the "/app" ones. A page is found only if its registered route string
     * matches exactly.
     */
    const val PAGE_LANGUAGE_SELECT = "/ver/language_select" //语言选择页面
    const val PAGE_USER_GUIDE = "/app/guide" //新用户引导

    //login
    const val PAGE_LOGIN = "/ver/login"

    //main
    const val PAGE_MAIN = "/app/main"

    //talk filter
    const val PAGE_TALK_FILTER = "/app/talk_filter"

    //sayhi friend
    const val PAGE_SAYHI_FRIEND = "/app/sayhi_friend"

    //chat
    const val PAGE_CHAT_MESSAGE = "/app/chat_message"
    const val PAGE_CHAT_APPLYS = "/app/chat_applys"

    //我的主界面
    const val PAGE_MY_FRIEND = "/app/my_friend"
    const val PAGE_MY_SET = "/app/my_set"
    const val PAGE_USER_INFO = "/ver/user_info"
    const val PAGE_NATIVE_LANGUAGE = "/app/native_language" //修改母语
    const val PAGE_TARGET_LANGUAGE = "/app/target_language" //修改目标语言
    const val PAGE_CHANGE_FILTER = "/app/change_filter"
    const val PAGE_CHANGE_FILTER_LIST = "/app/change_filterlist"
    const val PAGE_NOTIFICATION = "/app/notification" //通知栏
    const val PAGE_INFO_EDIT = "/app/info_edit"
    const val PAGE_LANGUAGE_EDIT = "/app/language_edit"
    const val PAGE_LABEL_EDIT = "/app/label_edit"
    const val PAGE_MEET = "/app/meet"
    const val PAGE_H5 = "/app/h5"
    const val PAGE_BIG_IMAGE = "/app/big_image"
    const val PAGE_CORRECTION = "/app/correction"
    const val PAGE_BEAUTIFUL = "/app/beautiful"
    const val PAGE_BEAUTIFUL_PRE = "/app/beautifulpre"
    const val PAGE_TRANSLATE = "/app/translate"

    //dialog
    const val PAGE_DIALOG_PAY = "/dialog/pay"


    //fragment page
    const val FRAGMENT_MAIN = "/fragment/main" //主页面
    const val FRAGMENT_CHAT = "/fragment/chat" //会话页面
    const val FRAGMENT_MY = "/fragment/my" //我的主页面


    /**
     * These share the page path format, so "/provider" is also their group segment.
     */
    const val PROVIDER_ACCOUNT = "/provider/account" //用户信息管理
    const val PROVIDER_STAT = "/provider/stat" //用户埋点管理
    const val PROVIDER_PAY_SRC_CACHE = "/provider/paysrccache" //支付来源Scence缓存


    /**
     * These are extra keys: a sender and the receiving page must use the same string for a value
     * to arrive.
     */
    const val PARAM_WEB_TITLE = "web_title"
    const val PARAM_WEB_URL = "web_url"
    const val ARG_FROM_PAGE = "from_page" //支付来源页面参数



    @JvmOverloads
    fun openPage(activity: Context, pagePath: String, withGreenChannel: Boolean = false) {
        try {
            val postcard = ARouter.getInstance().build(pagePath)
            if (withGreenChannel) {
                postcard.greenChannel()
            }
            postcard.navigation(activity)
        } catch (exception: Exception) {

        }

    }

    fun openPage(activity: Context, pagePath: String, bundle: Bundle) {
        try {
            ARouter.getInstance()
                    .build(pagePath)
                    .with(bundle)
                    .navigation(activity)
        } catch (exception: Exception) {

        }

    }

    /**
     * The bundle is nullable here, and the flag goes through addFlags rather than withFlags as in
     * the overload below.
     */
    fun openPage(activity: Context, pagePath: String, bundle: Bundle?, flag: Int) {
        try {
            ARouter.getInstance()
                    .build(pagePath)
                    .with(bundle)
                    .addFlags(flag)
                    .navigation(activity)
        } catch (exception: Exception) {

        }

    }

    /**
     * withFlags sets the postcard's flags to this value as given, with no range check.
     */
    fun openPage(activity: Context, pagePath: String, flags: Int) {
        try {
            ARouter.getInstance()
                    .build(pagePath)
                    .withFlags(flags)
                    .navigation(activity)
        } catch (exception: Exception) {

        }

    }

    //额外flag标识，可传为0
    fun openPage(activity: Activity, pagePath: String, reqCode: Int, flags: Int) {
        try {
            val postcard = ARouter.getInstance().build(pagePath)
            // Zero or negative flags are skipped, so openPage(a, path, 0, 0) navigates with no
            // flags and no result request.
            if (flags > 0) {
                postcard.withFlags(flags)
            }
            // A positive reqCode starts the page for a result, which returns to this activity's
            // onActivityResult with that code. For example, reqCode 5 leads to
            // navigation(activity, 5).
            if (reqCode > 0) {
                postcard.navigation(activity, reqCode)
            } else {
                postcard.navigation(activity)
            }
        } catch (exception: Exception) {

        }
    }

    /**
     * 打开付费提示页面
     */
    @JvmOverloads
    fun openPayPage(activity: Activity, fromPage: String, requestCode: Int = -1) {
        try {
            // FromPage.getPayScene maps the page name to the Int scene. With the default
            // requestCode of -1, the dialog opens without a result request.
            openPayDialog(activity,FromPage.getPayScene(fromPage),requestCode)
        } catch (ex: Exception) {

        }

    }

    private fun openPayDialog(activity: Activity, paySence: Int,requestCode:Int=-1) {
        try {
            val postcard = ARouter.getInstance()
                    .build(PageRouter.PAGE_DIALOG_PAY);
            // The pay dialog reads the Int scene under "banner".
            postcard.withInt("banner", paySence)
            // Only a positive code opens the dialog for a result. For example, openPayPage(a,
            // page, 3) reaches navigation(a, 3), while 0 or -1 takes the plain branch.
            if(requestCode>0){
                postcard.navigation(activity, requestCode)
            }else{
                postcard.navigation(activity)
            }
        } catch (exception: Exception) {

        }

    }
}
