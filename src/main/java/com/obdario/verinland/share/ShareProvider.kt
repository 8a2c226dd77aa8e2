/*
 * Turns a ShareData into either a system share-sheet intent or a WeChat SDK send request, and
 * reports the outcome to the caller's ShareCallback. init must run first to create the WeChat API
 * object and register this provider as the share handler; until then every WeChat share fails as
 * if WeChat were not installed. A WeChat request is parked in pending under its transaction id
 * until onResp removes it and reports success, cancel or error.
 */
package com.obdario.verinland.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.provider.IShareProvider
import com.obdario.common.provider.callback.ShareCallback
import com.obdario.common.provider.model.ShareData
import com.obdario.verinland.R
import com.obdario.verinland.pay.WePayUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.weixin.view.WXCallbackActivity

/**
 * The share service that ShareEx finds at "/provider/share": a link goes to the system share sheet,
 * a WeChat chat or moments share to the WeChat SDK, whose answer comes back through the WeChat
 * callback screen (wxapi.WXEntryActivity). Each outcome is reported to the share's callback.
 */
@Route(path = "/provider/share")
class ShareProvider : IShareProvider, IWXAPIEventHandler {

    /**
     * The shareType codes: share sends 2 and 3 to WeChat and every other value, including 1 and
     * unknown ones, to the link path.
     */
    companion object {
        const val TYPE_LINK = 1
        const val TYPE_WECHAT = 2
        const val TYPE_WECHAT_CIRCLE = 3
    }

    private var api: IWXAPI? = null
    /**
     * Open WeChat requests keyed by transaction id, each with its share type and callback; an
     * entry leaves when its response arrives or when its send fails.
     */
    private val pending = HashMap<String, Pair<Int, ShareCallback?>>()

    override fun init(context: Context?) {
        // A null context or a second call keeps the first API object, so the share handler is
        // registered only once.
        if (context == null || api != null) {
            return
        }
        api = WXAPIFactory.createWXAPI(context.applicationContext, WePayUtils.APP_ID, true)
        api!!.registerApp(WePayUtils.APP_ID)
        WXCallbackActivity.setShareHandler(this)
    }

    override fun share(act: Activity, params: ShareData, callback: ShareCallback?) {
        when (params.shareType) {
            TYPE_WECHAT, TYPE_WECHAT_CIRCLE -> shareToWeChat(act, params, callback)
            else -> shareLink(act, params, callback)
        }
    }

    private fun shareLink(act: Activity, params: ShareData, callback: ShareCallback?) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, params.title)
            .putExtra(Intent.EXTRA_TEXT, listOf(params.title, params.desc, params.shareLink).filter { it.isNotEmpty() }.joinToString("\n"))
        try {
            act.startActivity(Intent.createChooser(send, params.title))
            // Success is reported as soon as the chooser starts, not when the user picks a target.
            callback?.onSuccess(params.shareType)
        } catch (e: ActivityNotFoundException) {
            callback?.onError(params.shareType, e.message)
        }
    }

    private fun shareToWeChat(act: Activity, params: ShareData, callback: ShareCallback?) {
        val wx = api
        // A missing API object (init not run) is handled the same way as WeChat not being
        // installed: a toast plus onError with that message.
        if (wx == null || !wx.isWXAppInstalled) {
            val msg = act.getString(R.string.txt_wechat_not_installed)
            Toast.makeText(act, msg, Toast.LENGTH_SHORT).show()
            callback?.onError(params.shareType, msg)
            return
        }
        val message = WXMediaMessage(WXWebpageObject(params.shareLink))
        message.title = params.title
        message.description = params.desc
        val req = SendMessageToWX.Req()
        // The id comes from the clock, for example "webpage123"; onResp finds the callback by this
        // value.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        // Moments shares go to the timeline scene and chat shares to the session scene.
        req.scene = if (params.shareType == TYPE_WECHAT_CIRCLE) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        // Stored before sending; if sendReq returns false, the entry is taken back out and onError
        // gets a null message.
        pending[req.transaction] = Pair(params.shareType, callback)
        if (!wx.sendReq(req)) {
            pending.remove(req.transaction)
            callback?.onError(params.shareType, null)
        }
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // A null response, a null transaction or one not in pending ends here without a callback;
        // removing the entry means each callback is answered at most once.
        val (type, callback) = pending.remove(resp?.transaction ?: return) ?: return
        // ERR_OK maps to onSuccess, ERR_USER_CANCEL to onCancel, and any other code to onError
        // with the SDK's errStr.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> callback?.onSuccess(type)
            BaseResp.ErrCode.ERR_USER_CANCEL -> callback?.onCancel(type)
            else -> callback?.onError(type, resp.errStr)
        }
    }
}
