/*
 * Forwards analytics calls from the stat provider interface to the TalkingData SDKs and to
 * StatHelper.tracker, registered as the ARouter provider at /provider/stat. init must run first:
 * it starts TCAgent and TalkingDataAppCpa with the channel from ChannelUtils and stores the
 * context that the event methods pass to TCAgent. Each non-empty event key goes to TCAgent, then
 * trackCustomEvent maps known keys onto numbered custom conversion events. Tags, exceptions and
 * tracker setup pass straight through to StatHelper.tracker.
 */
package com.obdario.verinland.stat

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.provider.IStatProvider
import com.obdario.common.provider.callback.AdCallback
import com.tendcloud.appcpa.TalkingDataAppCpa
import com.tendcloud.tenddata.TCAgent
import app.util.ChannelUtils
import base.core.app.stat.StatHelper

@Route(path = "/provider/stat")
class StatProvider : IStatProvider {

    companion object {
        private const val APP_ID = "YOUR_TALKINGDATA_APP_ID"
        private const val AD_TRACKING_ID = "YOUR_TALKINGDATA_AD_TRACKING_ID"
    }

    lateinit var mContext: Context
    override fun init(context: Context?) {
        // On a null context, init stops here and leaves mContext unset, yet onEvent and
        // onEventValue read it, so they need an earlier init with a real context.
        if (context !is Context) {
            return
        }
        val channel = ChannelUtils.getChannel(context)
        mContext = context
        // Turns off SDK logging and the SDK's own uncaught-exception reporting; exceptions reach
        // StatHelper.tracker through reportException.
        TCAgent.LOG_ON = false
        TCAgent.init(context, APP_ID, channel)
        TCAgent.setReportUncaughtExceptions(false)
        TalkingDataAppCpa.init(context, AD_TRACKING_ID, channel)
    }

    override fun putTag(tag: String, value: String) {
        StatHelper.tracker.putTag(tag, value)
    }

    override fun onEventByType(key: String, type: Int) {
        // Only a type of zero or below is recorded, as a plain event; any positive type is
        // dropped.
        if (type <= 0) {
            onEvent(key)
        }
    }

    override fun onEventValue(key: String, value: String) {
        if (key.isNotEmpty()) {
            TCAgent.onEvent(
                mContext,
                key, value
            )
            trackCustomEvent(key, value)
        }
    }

    override fun onEvent(key: String) {
        if (key.isNotEmpty()) {
            TCAgent.onEvent(
                mContext,
                key
            )

            trackCustomEvent(key,"")

            // Only onEvent checks for this key, so sending MANUAL_CHECK_UPDATE through
            // onEventValue never calls checkUpdate.
            checkManualUpdate(key)
        }
    }

    private fun checkManualUpdate(key: String) {
        if (key == "MANUAL_CHECK_UPDATE") {
            StatHelper.tracker.checkUpdate()
        }
    }

    override fun reportException(context: Context, e: Throwable) {
        StatHelper.tracker.reportException(context, e)
    }

    override fun track(context: Context, obj: Any?) {

    }

    override fun loadAd(context: Context, type: Int, callback: AdCallback<Any>?) {

    }

    override fun initTracker(context: Context, autoInit: Boolean, list: ArrayList<Class<out Activity>>?) {
        StatHelper.tracker.init(context, autoInit, list)
    }

    /**
     * 跟踪自定义事件
     */
    private fun trackCustomEvent(key: String, value: String){
        when(key){
            "REGISTER_SUCCESS" ->{
                //注册成功事件
                TalkingDataAppCpa.onCustEvent1()
            }
            "VIP_PAY_SUCCESS_ACTION" ->{
                //支付成功事件
                TalkingDataAppCpa.onCustEvent2()
            }
            "page_vip_pay_from_page" ->{
                // The page value picks the conversion event, for example "9" fires onCustEvent5;
                // an empty or unlisted value fires nothing.
                if (!TextUtils.isEmpty(value)) {
                    when (value) {
                        "2" -> TalkingDataAppCpa.onCustEvent3()
                        "3" -> TalkingDataAppCpa.onCustEvent4()
                        "9" -> TalkingDataAppCpa.onCustEvent5()
                        "10" -> TalkingDataAppCpa.onCustEvent6()
                        "13" -> TalkingDataAppCpa.onCustEvent7()
                        "15" -> TalkingDataAppCpa.onCustEvent8()
                        "16" -> TalkingDataAppCpa.onCustEvent9()
                    }
                }

            }
            else -> {}
        }
    }
}
