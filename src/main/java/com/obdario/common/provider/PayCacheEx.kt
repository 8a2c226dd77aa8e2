package com.obdario.common.provider

import android.app.Activity
import android.content.Intent
import app.call.action.MembershipUtils
import app.util.DebugLog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.model.EventGSMCurrency
import com.obdario.common.model.EventVideoCallPay
import com.obdario.common.model.IAPModel
import com.obdario.common.model.OnPurchaseListener
import com.obdario.common.model.PayStatueModel
import com.obdario.common.utils.Preferences
import com.obdario.verinland.pay.WePayUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The pay screens' way to the stores: WeChat orders (WePayUtils) and store purchases (the billing
 * client), whose purchase token the server checks before the user gets what was bought.
 */
object PayCacheEx {
    private const val TAG = "PayCacheEx"

    /** Registers the app with WeChat before an order is paid there. */
    fun initPay(activity: Activity) {
        WePayUtils.init(activity)
    }

    /** Pays a server order ([data]: out_trade_no and the prepay fields) through WeChat. */
    fun payOrder(activity: Activity, data: JSONObject?) {
        if (data != null) {
            WePayUtils.payment(activity, data)
        }
    }

    /** Asks the store for the currency of its prices; when it answers, the pay screens hear EventGSMCurrency. */
    fun queryCurrencyCode(activity: Activity) {
        BillingClient(activity, null).queryCurrencyCode { code, currency ->
            if (code == BillingResponseCode.OK && !currency.isNullOrEmpty()) {
                Preferences.setParam(activity, "LAST_CHECK_CURRENCY_CODE", currency)
                EventBus.getDefault().post(EventGSMCurrency(currency))
            } else {
                log("currency: $code")
            }
        }
    }

    /**
     * Buys [model] in the store. A purchase's token goes to the server, which records the order and
     * answers the user's VIP and coins; the listener then hears OK. A purchase the store did not
     * make, or the server did not take, ends with the store's or ERROR's code.
     */
    fun purchase(activity: Activity, model: IAPModel, listener: OnPurchaseListener) {
        BillingClient(activity) { code, purchases ->
            val purchase = purchases?.firstOrNull()
            if (code != BillingResponseCode.OK || purchase == null) {
                log("purchase ${model.productId}: $code")
                listener.onPurchaseResult(code, "purchase of ${model.productId} ended: $code", purchases)
                return@BillingClient
            }
            NetworkManager.getInstance().postGooglePayToken(purchase.purchaseToken, purchase.sku, object : ApiCallback<PayStatueModel>() {
                override fun onSuccess(state: PayStatueModel?) {
                    if (state != null) {
                        saveState(model, state)
                    }
                    listener.onPurchaseResult(BillingResponseCode.OK, "paid", purchases)
                }

                override fun onFailure(e: Throwable?) {
                    log("token of ${model.productId} refused: ${e?.message}")
                    listener.onPurchaseResult(BillingResponseCode.ERROR, e?.message ?: "", purchases)
                }
            })
        }.launchBillingFlow(activity, model.productId, model.type)
    }

    /** The user's VIP and coins as the server answered; a coin order's screen hears its order id. */
    private fun saveState(model: IAPModel, state: PayStatueModel) {
        val now = System.currentTimeMillis() / 1000
        MembershipUtils.setVipOverTime(state.overTime)
        MembershipUtils.setVipActive(state.overTime > now)
        MembershipUtils.setSuperVipOverTime(state.superOverTime)
        MembershipUtils.setSuperVipActive(state.superOverTime > now)
        MembershipUtils.setCoinBalance(state.total)
        if (model.type == "inapp") {
            EventBus.getDefault().post(EventVideoCallPay(JSONObject().put("data", JSONObject().put("out_trade_no", state.orderid))))
        }
    }

    /** The billing client answers its listener itself; a screen's activity result only goes to the log. */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        log("activity result $requestCode: $resultCode")
    }

    fun log(msg: String) {
        DebugLog.logDebug(TAG, msg)
    }
}
