package app.router

import android.app.Activity
import android.net.Uri
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

/*
 * 路由工具类 - 统一管理路由操作
 */

// ==================== 页面路由常量 ====================

/** 支付弹窗页面 */
const val PAGE_DIALOG_PAY = "/dialog/pay"

/** 推送设置页面 */
const val PAGE_PUSH_SETTING = "/app/push_setting"

// ==================== 核心方法 ====================

/**
 * 在Activity中注入依赖
 */
fun injectActivity(activity: Activity) {
    // Fills the activity's @Autowired fields from its intent extras.
    ARouter.getInstance().inject(activity)
}

/**
 * 导航到指定页面，解析或跳转失败时忽略
 * @param routerUrl 路由地址，格式：/scheme/path?param=value
 * @param activity Activity上下文
 * @param requestCode 请求码
 * @param callback 导航回调
 */
fun navigateTo(
    routerUrl: String,
    activity: Activity? = null,
    requestCode: Int = -1,
    callback: NavigationCallback? = null
) {
    // Parse or navigation exceptions are swallowed; callers get no failure signal here.
    try {
        val uri = Uri.parse(routerUrl)

        ARouter.getInstance()
            .build(uri)
            .navigation(activity, requestCode, callback)
    } catch (e: Exception) {
    }
}

/**
 * 带参数的路由导航
 * @param routerUrl 路由地址
 * @param params 参数Map
 * @param activity Activity上下文
 * @param requestCode 请求码
 * @param callback 导航回调
 */
fun navigateWithParams(
    routerUrl: String,
    params: Map<String, String>,
    activity: Activity? = null,
    requestCode: Int = -1,
    callback: NavigationCallback? = null
) {
    // Keys and values are joined without URL encoding, e.g. {a=1, b=2} gives "a=1&b=2". Empty
    // params leave the URL ending in a bare "?".
    val queryString = params.entries.joinToString("&") { "${it.key}=${it.value}" }
    // A "?" is always appended, even if routerUrl already holds a query.
    val fullUrl = "$routerUrl?$queryString"
    navigateTo(fullUrl, activity, requestCode, callback)
}

/**
 * 显示支付弹窗
 * @param activity Activity上下文
 * @param stat 统计标识，默认为 "unknown"
 * @param banner 横幅ID，默认为 -1
 * @param requestCode 请求码，默认为 -1
 */
fun showPayDialog(
    activity: Activity?,
    stat: String = "unknown",
    banner: Int = -1,
    requestCode: Int = -1
) {
    // stat is not encoded; the defaults give "/dialog/pay?stat=unknown&banner=-1".
    val routerUrl = "${PAGE_DIALOG_PAY}?stat=${stat}&banner=${banner}"
    navigateTo(routerUrl, activity, requestCode)
}

/** Lets callers reach the top-level helpers as RouteHelper.navigateTo(...) and the like. */
object RouteHelper {
    fun injectActivity(activity: Activity) = app.router.injectActivity(activity)

    fun navigateTo(routerUrl: String, activity: Activity? = null, requestCode: Int = -1, callback: NavigationCallback? = null) =
        app.router.navigateTo(routerUrl, activity, requestCode, callback)

    fun navigateWithParams(routerUrl: String, params: Map<String, String>, activity: Activity? = null, requestCode: Int = -1, callback: NavigationCallback? = null) =
        app.router.navigateWithParams(routerUrl, params, activity, requestCode, callback)

    fun showPayDialog(activity: Activity?, stat: String = "unknown", banner: Int = -1, requestCode: Int = -1) =
        app.router.showPayDialog(activity, stat, banner, requestCode)
}
