/*
 * Wraps the WeChat open SDK to start an in-app payment. init must run first to create and register
 * the shared IWXAPI client. payment then builds a PayReq from server-supplied JSON and sends it,
 * and returns silently if init was skipped or the context is null.
 */
package com.obdario.verinland.pay

import android.content.Context
import android.widget.Toast
import com.obdario.verinland.R
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

object WePayUtils {
    const val APP_ID = "YOUR_WECHAT_APP_ID"
    var msgApi: IWXAPI? = null
    var isInit = false
    const val WXPAY_SUCCESS = 0
    const val WXPAY_FAIL = -1
    const val WXPAY_CANCEL = -2

    fun init(context: Context) {
        // Repeated calls do nothing, so the client keeps the first context it was given.
        if (isInit) {
            return
        }
        msgApi = WXAPIFactory.createWXAPI(context, null)
        msgApi!!.registerApp(APP_ID)
        isInit = true
    }

    fun payment(context: Context?, dataJson: JSONObject) {
        if (!isInit) {
            return
        }
        if (context == null) {
            return
        }
        if (!msgApi!!.isWXAppInstalled) {
            Toast.makeText(context, context.getString(R.string.txt_wechat_not_installed), Toast.LENGTH_SHORT).show()
            return
        }
        val req = PayReq()
        req.appId = APP_ID

        // Missing keys become empty strings through optString, but out_trade_no uses getString,
        // which throws JSONException when the key is absent, so the request is never sent.
        req.partnerId = dataJson.optString("partnerid")
        req.prepayId = dataJson.optString("prepayid")
        req.packageValue = dataJson.optString("package")
        req.nonceStr = dataJson.optString("noncestr")
        req.timeStamp = dataJson.optString("timestamp")
        req.sign = dataJson.optString("sign")
        req.extData = dataJson.getString("out_trade_no")

        msgApi!!.sendReq(req)
    }
}
