/*
 * Applies local side effects for incoming chat messages tied to video calls and the video special
 * area. updateVideoCallRedPoint and handleVideoSpecialMessage each rebuild the custom bean stored
 * on the underlying message, change one flag and save it back. A special-area response opens a
 * routed dialog, unless a video call screen is in front. If one of the listed dialogs is showing,
 * one check is scheduled on the main thread ten seconds later.
 */
package app.im.push

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.router.ActivityRouter
import com.obdario.common.imv2.model.CustomTextMessage
import com.obdario.common.imv2.model.IMMessage
import com.obdario.common.model.MsgCustomBean
import com.obdario.common.imv2.model.VideoCallMessageJsonBean
import com.obdario.common.imv2.model.VideoCustomTextMessage
import language.chat.yome.utils.Foreground

class ImMessageProcessor(app: android.content.Context) {
    private var currentActivity: Activity? = null
    /**
     * Bound to the main looper so the delayed recheck and navigation run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val checkDelay = 10000L
    private var appContext: android.content.Context? = app

    /**
     * 排除的 Dialog 类名
     */
    private fun isExcludedDialog(className: String): Boolean {
        // Matches by substring of the activity's local class name, so any name containing these
        // words counts.
        return className.contains("MatchChatDialog") ||
               className.contains("SelectPayPackageDialog") ||
               className.contains("VideoSpecialMsgDialog")
    }

    private fun isVideoCallActivity(className: String): Boolean {
        return className.contains("VideoCallActivity")
    }

    /**
     * 获取前台 Activity
     */
    private fun findForegroundActivity(): Activity? {
        val activityStackManager = Foreground.get()
        return activityStackManager.currentActivity
    }

    fun updateVideoCallRedPoint(msgItem: IMMessage) {
        if (msgItem is VideoCustomTextMessage) {
            val message = msgItem as VideoCustomTextMessage
            if (message.messageBean is VideoCallMessageJsonBean) {
                val originMessage = msgItem.originMessage
                val bean = MsgCustomBean.newInstance(originMessage!!)
                // The red point is set only when the primary text has no colon: a text of "02:15"
                // gives false, while text without a colon gives true.
                bean.videoCallRedPoint = !(message.messageBean as VideoCallMessageJsonBean).primaryText.contains(":")
                bean.save(originMessage)
            }
        }
    }

    fun handleVideoSpecialMessage(msgItem: IMMessage) {
        // Messages sent by the current user get no special-area handling.
        if (msgItem.isSelf) return

        when (msgItem) {
            is CustomTextMessage -> {
                if (msgItem.messageBean!!.isVideoSpecialAreaRequest) {
                    val originMessage = msgItem.originMessage
                    val bean = MsgCustomBean.newInstance(originMessage!!)
                    // Clears replyVideoSpecialArea in the custom data saved on the original
                    // message.
                    bean.replyVideoSpecialArea = false
                    bean.save(originMessage)
                }
                if (msgItem.messageBean!!.isVideoSpecialAreaResponse) {
                    val bundle = Bundle()
                    bundle.putString("id", msgItem.sender)

                    val foregroundActivity = findForegroundActivity()
                    // With no foreground activity, the response is dropped and no dialog opens.
                    if (foregroundActivity != null) {
                        val className = foregroundActivity.localClassName
                        if (isVideoCallActivity(className)) {
                            // 在 VideoCallActivity 中，不弹出特殊信息引导的 dialog
                            return
                        }

                        // 当前 Activity 属于排除列表
                        val className2 = foregroundActivity.localClassName
                        if (isExcludedDialog(className2) && appContext != null) {
                            // Only one recheck is made: if after checkDelay (10000 ms) a listed
                            // dialog is still in front, or no activity is in front, the dialog is
                            // not shown for this message.
                            handler.postDelayed({
                                Log.d("jdoe", "check runnable ")
                                val postDelayedForegroundActivity = findForegroundActivity()
                                if (postDelayedForegroundActivity != null) {
                                    val className3 = postDelayedForegroundActivity.localClassName
                                    val excluded = isExcludedDialog(className3)
                                    if (excluded || appContext == null) {
                                        return@postDelayed
                                    }
                                    ActivityRouter.navigate(
                                        appContext!!,
                                        "/app/videospecialarea_dialog",
                                        bundle
                                    )
                                }
                            }, checkDelay)
                        } else {
                            ActivityRouter.navigate(appContext!!, "/app/videospecialarea_dialog", bundle)
                        }
                    }

                }
            }
        }
    }
}
