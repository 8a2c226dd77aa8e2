/*
 * Decides whether to show a VIP renewal pay dialog. When it does, it posts a sticky renewal event,
 * opens the router's pay dialog and logs a stat event. shouldShowRenewalDialog first checks a
 * per-day suppression kept in preferences. It then shows the dialog once after membership has
 * lapsed, or up to three times in the last week before expiry. Each show stores today's time, so
 * any later check on the same day is suppressed.
 */
package language.chat.meet.talk.util

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.router.RouteHelper
import app.call.action.UserPrefs
import app.util.DateUtils
import app.util.PrefUtils
import com.obdario.common.provider.StatEx
import language.chat.meet.talk.utils.VipStatusEvent
import org.greenrobot.eventbus.EventBus
import java.util.Date

object RenewalUtils {

    private val TAG = "RENEWAL_UTILS"

    private fun isDialogSuppressed(activity: Activity): Boolean {
        //上一次打开 days
        val lastDays: Long = PrefUtils.getPref(activity, "VIP_OVERDUE_DIALOG_SHOW_DAY", 0L) as Long
        //注册时间
        val days: Long = PrefUtils.getPref(activity, "USER_REGISTER_DAY1", 0L) as Long
        //今天日
        val today = DateUtils.getToday().time

        //调试用的时间信息
        val lastShowText = "最后一次弹窗时间：${DateUtils.formatDate("yyyy-MM-dd", Date(lastDays))}"
        val registerText = "注册时间：${DateUtils.formatDate("yyyy-MM-dd", Date(days))}"
        val todayText = "当前时间：${DateUtils.formatDate("yyyy-MM-dd", Date(today))}"

        // Suppressed when the dialog was already shown today, or when the stored register day
        // equals today; both are exact Long comparisons against getToday().time.
        if (today == lastDays || days == today) {
            return true
        }
        return false
    }

    private fun showRenewalDialog(activity: FragmentActivity) {
        val event = VipStatusEvent()
        event.setRenewal(true)
        EventBus.getDefault().postSticky(event)
        PrefUtils.putPref(activity, "VIP_OVERDUE_DIALOG_SHOW_DAY", DateUtils.getToday().time)
        RouteHelper.showPayDialog(activity, "renewal")
        StatEx.onEvent("renewal_pay_dialog_show")
    }

    //是否显示弹窗
    fun shouldShowRenewalDialog(activity: FragmentActivity): Boolean {
        if (isDialogSuppressed(activity)) {
            return false
        }
        var isShow = false
        //会员到期时间
        val endTimeDays: Long = UserPrefs.getVipExpireTime() * 1000
        val isVip = UserPrefs.isVip(activity)

        //调试用的会员信息
        val vipText = "当前用户 isVip = ${isVip} ,到期时间${DateUtils.formatDate("yyyy-MM-dd", Date(endTimeDays))}"

        if (!isVip) {
            if (endTimeDays > 0) {
                val firstIn = PrefUtils.getPref(activity, "VIP_OVERDUE_FIRST_IN", false) as Boolean
                val firstInText = "会员过期弹窗，是否显示？ $firstIn}"
                if (!firstIn) {
                    isShow = true
                    showRenewalDialog(activity)
                    // Once this flag is set, the lapsed-membership branch never shows the dialog
                    // again.
                    PrefUtils.putPref(activity, "VIP_OVERDUE_FIRST_IN", true)
                }
            }
        } else {
            //如果当前为会员
            val days = DateUtils.daysBetween(DateUtils.getToday().time, endTimeDays)
            //已弹窗次数
            val showNum = PrefUtils.getPref(activity, "VIP_OVERDUE_SHOW_NUM", 0) as Int
            val showNumText = "准备弹续费弹窗，剩余时间 $days ,弹窗次数 $showNum"
            // For example, with expiry 3 days away and showNum 1, days 3 lies in [0,7), so the
            // dialog shows and the count becomes 2.
            if (days >= 0 && days < 7) {
                //满足 7天内
                if (showNum < 3) {
                    //未提示3次
                    isShow = true
                    showRenewalDialog(activity)
                    PrefUtils.putPref(activity, "VIP_OVERDUE_SHOW_NUM", showNum + 1)
                }
            }
        }
        return isShow
    }

}
