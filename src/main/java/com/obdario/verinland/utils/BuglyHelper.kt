/*
 * Sets up the Bugly crash reporter and its Beta upgrade module once, then offers guarded helpers
 * that report caught exceptions and write Bugly logs. init assigns every Beta setting before it
 * calls Bugly.init. postException and printLog do nothing until init has set isInit.
 */
package com.obdario.verinland.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.obdario.common.helper.UserInfoHelper
import app.util.ChannelUtils
import app.util.DeviceUtils
import com.obdario.common.utils.Lg
import com.obdario.verinland.R
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport

/**
 * <p>
 * Description: bugly Helper
 */
object BuglyHelper {
    val APP_ID = "YOUR_BUGLY_APP_ID"
    var isInit = false

    /**
     * JvmOverloads lets Java callers leave out the trailing defaults; for example, init(context)
     * uses autoInit true and no activity list.
     */
    @JvmOverloads
    fun init(
        context: Context,
        autoInit: Boolean = true,
        canUpgradedActList: ArrayList<Class<out Activity>>? = null
    ) {
        if (isInit) {
            return
        }
        // 允许显示升级弹窗的 Activity
        if (canUpgradedActList != null && !canUpgradedActList.isEmpty()) {
            // Each activity class is appended to Beta's shared list; a null or empty list leaves
            // that list unchanged.
            val size = canUpgradedActList.size
            for (i in 0 until size) {
                Beta.canShowUpgradeActs.add(canUpgradedActList[i])
            }
        }
        // 设置是否自动初始化升级模块
        Beta.autoInit = autoInit
        // 设置检查更新频率
        Beta.upgradeCheckPeriod = 1 * 60 * 1000L
        // 启动延迟初始化时间
        Beta.initDelay = 5 * 1000L
        // 设置启动时的图标
        Beta.largeIconId = R.drawable.ic_launcher
        // 设置右上角角标图标
        Beta.smallIconId = R.drawable.ic_launcher
        // 是否启用提醒通知
        Beta.enableNotification = false
        // 设置wifi情况下自动下载
        Beta.autoDownloadOnWifi = true
        // 设置是否允许热更新
        Beta.enableHotfix = false


        // The Beta fields above are all assigned before Bugly.init runs. The check period works
        // out to 1 * 60 * 1000 = 60,000 ms, one minute, and the init delay to 5,000 ms.
        val strategy = CrashReport.UserStrategy(context)
        // Channel and version name are attached to reports through this strategy.
        strategy.appChannel = ChannelUtils.getChannel(context)
        strategy.appVersion = DeviceUtils.getVersionName(context)

        Bugly.init(context, APP_ID, false, strategy)
        // Set only after Bugly.init returns, so if init throws, isInit stays false and a later
        // call tries again.
        isInit = true
        Lg.i("BuglyTag", "Bugly init done.")
    }

    fun postException(context: Context, e: Throwable) {
        if (!isInit) {
            return
        }
        try {
            // The user id and VIP flag are stored as key-value user data before posting, so they
            // go out with this exception report.
            CrashReport.putUserData(
                context,
                "yome_uid",
                UserInfoHelper.getUserId(context).toString()
            )
            CrashReport.putUserData(
                context,
                "is_vip",
                UserInfoHelper.isUserVip(context).toString()
            )
            CrashReport.postCatchedException(e)
        } catch (ex: Throwable) {
            Log.i("BuglyTag", "ignore")
        }
    }

    fun printLog(tag: String, value: String) {
        // Before init, this returns quietly and the message is dropped.
        if (!isInit) {
            return
        }
        BuglyLog.v(tag, value)
    }

}
