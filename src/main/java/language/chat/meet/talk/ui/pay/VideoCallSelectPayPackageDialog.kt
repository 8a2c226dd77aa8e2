/*
 * Shows up to three coin packages in an activity styled as a dialog, lets the user pick one and
 * pay for it, then asks the server whether the order was paid. onCreate reads the intent extras
 * and prepares payment for the current region (AppConfig.isInland). It then binds either three
 * image slots or three text rows into mProductList and fetches the product list, whose ids go into
 * those slots' tags. The pay button runs startPurchase: the inland path creates a server order
 * whose out_trade_no is kept in payOrderId, and the other path starts an in-app purchase. While
 * payOrderId is non-empty, an EventVideoCallPay or onResume triggers queryPayStatus, and a
 * confirmed payment finishes with PAY_SUCCESS.
 */
package language.chat.meet.talk.ui.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.base.BaseActivity
import app.http.download.ImManager
import app.router.ActivityRouter
import app.util.AppConfig
import app.util.DebugLog
import app.util.DrawableHelper
import com.obdario.common.utils.Preferences
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.model.EventVideoCallPay
import com.obdario.common.model.IAPModel
import com.obdario.common.model.OnPurchaseListener
import com.obdario.common.provider.PayCacheEx
import com.obdario.common.provider.StatEx
import language.chat.meet.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Open so a subclass can swap the layout, product loading, intent parsing and success handling
 * through the open methods, while keeping the payment and status flow.
 */
open class VideoCallSelectPayPackageDialog : BaseActivity(), View.OnClickListener {
    /**
     * Slot whose tags carry the product ids that startPurchase sends. initViews sets it to the
     * middle slot, and clicks and focus changes move it.
     */
    private var selectedView: View? = null
    /**
     * Blocks overlapping status queries; for example onResume and an EventVideoCallPay arriving
     * together cause only one request. Both query callbacks reset it.
     */
    private var isRequestPayStatusInfo = false
    /**
     * The three slot views in display order. fetchProducts fills them by index and updateSelection
     * marks one, so the order must match the on-screen order.
     */
    val mProductList = mutableListOf<View>()
    /**
     * Filled in onCreate from the cached LAST_CHECK_CURRENCY_CODE preference when not in inland
     * mode.
     */
    private var currencyCode = ""
    /**
     * Server order id of the pending inland payment; empty means nothing to confirm. It is cleared
     * when a purchase starts and after every status query.
     */
    private var payOrderId = ""
    /**
     * Name of the calling screen, taken from the intent. It picks the analytics event on item
     * clicks and suppresses the success toast for VideoSpecialAreaActivity.
     */
    var from = ""

    private fun showLoading() {
        findViewById<View>(R.id.lyLoading).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        findViewById<View>(R.id.lyLoading).visibility = View.GONE
    }

    /**
     * Only selectedView ends up selected. Image slots carry a state drawable keyed on
     * state_selected, so this switches them to their chosen picture.
     */
    private fun updateSelection() {
        for(v in mProductList) {
            v.isSelected = v == selectedView
        }
    }

    private fun startPurchase() {
        // The tag is the product "id" set by fetchProducts. Before products load it is null, so
        // pressing pay then does nothing.
        val pid = selectedView?.tag

        if (pid !is String || TextUtils.isEmpty(pid)) {
            return
        }
        showLoading()
        // Cleared first so that a resume while the new order is being created does not query an
        // older order.
        payOrderId = ""
        if (AppConfig.isInland) {
            ImManager.payService.createOrder(this, pid, object : HttpCallback {

                override fun onSuccess(response: JSONObject?) {
                    hideLoading()
                    if (response == null) {
                        return
                    }
                    val data = response.optJSONObject("data")
                    // Without data the id stays empty, so neither onResume nor the event handler
                    // will query a status.
                    payOrderId = data?.optString("out_trade_no") ?: ""
                    if (data != null) {
                        // Hands the order data to the payment flow. The result comes back later
                        // through EventVideoCallPay or onResume.
                        PayCacheEx.payOrder(this@VideoCallSelectPayPackageDialog, data)
                    }
                }

                override fun onFailure(i: Int, throwable: Throwable?) {
                    hideLoading()
                    // The callback can arrive after the activity is gone, so the toast is shown
                    // only while it is alive.
                    if (isAlive()) {
                        Toast.makeText(this@VideoCallSelectPayPackageDialog, throwable?.message, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        } else {
            // PurchaseCallback only hides the loading view or shows the error message. The store
            // purchase below uses the separate "pid" kept under tag_id.
            ImManager.payService.payInApp(this, pid, PurchaseCallback())
            val iapProductID = selectedView?.getTag(R.id.tag_id)
            if(iapProductID is String && !TextUtils.isEmpty(iapProductID)) {
                PayCacheEx.purchase(
                    this,
                    IAPModel(iapProductID, "inapp"),
                    object : OnPurchaseListener {
                        override fun onPurchaseResult(responseCode: Int, msg: String, purchases: Any?) {
                            DebugLog.logDebug("onPurchaseResult $responseCode   $msg")
                            hideLoading()
                        }
                    }
                )
            }


        }
    }

    /**
     * Confirms payOrderId with the server. It runs at most once at a time and clears payOrderId
     * whatever the outcome.
     */
    private fun queryPayStatus() {
        if(isRequestPayStatusInfo) {
            return
        }

        isRequestPayStatusInfo = true
        showLoading()
        ImManager.payService.queryOrderStatus(this, payOrderId, object : HttpCallback {

            override fun onSuccess(response: JSONObject?) {
                isRequestPayStatusInfo = false
                hideLoading()

                val data = response?.optJSONObject("data")
                if (data != null) {
                    val outTradeNo = data.optString("orderid")
                    // A reply for a different order, e.g. "B" while payOrderId is "A", shows
                    // nothing, though the id is still cleared below.
                    if (payOrderId == outTradeNo) {
                        val payStatus = data.optBoolean("paystatus", false)
                        if (payStatus) {
                            Log.d("jdoe", "pay success")
                            if(from != "VideoSpecialAreaActivity") {
                                Toast.makeText(this@VideoCallSelectPayPackageDialog, R.string.coin_pay_success, Toast.LENGTH_SHORT).show()
                            }
                            finishWithSuccess()
                        } else {
                            Log.d("jdoe", "pay faild")
                            Toast.makeText(this@VideoCallSelectPayPackageDialog, R.string.coin_pay_faild, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Clearing the id stops the next onResume from asking again for an order that is
                // already settled.
                payOrderId = ""
            }

            override fun onFailure(i: Int, throwable: Throwable?) {
                isRequestPayStatusInfo = false
                // A network failure is reported as a failed payment, even though the order state
                // is unknown.
                Toast.makeText(this@VideoCallSelectPayPackageDialog, R.string.coin_pay_faild, Toast.LENGTH_SHORT).show()

                hideLoading()
                Log.d("jdoe", "pay faild")
                payOrderId = ""
            }
        })
    }

    private fun fetchProducts() {
        ImManager.payService.fetchProductList(this, object : HttpCallback {

            override fun onSuccess(response: JSONObject?) {
                if (response == null) {
                    return
                }
                // A missing data or productList leaves the loading view up and the content hidden.
                val data = response.optJSONObject("data") ?: return
                val array = data.optJSONArray("productList") ?: return
                findViewById<View>(R.id.lyLoading).visibility = View.GONE
                findViewById<LinearLayout>(R.id.contentLayout).visibility = View.VISIBLE
                val len = array.length()
                var count = 0
                for (i in 0 until len) {
                    val obj = array.optJSONObject(i) ?:continue
                    val id = obj.optString("id", "")
                    val pid = obj.optString("pid", "")
                    var showPrice = obj.optString("price")
                    var showMessage = obj.optString("content")
                    // A cached JSON stored under the pid can replace the server's price and text,
                    // e.g. {"price":"$0.99","description":"100 coins"}. Malformed JSON is ignored
                    // and the server values stay.
                    val pref = Preferences.getParam(this@VideoCallSelectPayPackageDialog, pid, "") as String
                    if(!TextUtils.isEmpty(pref)) {
                        try {
                            val connfig = JSONObject(pref)
                            showPrice = connfig.optString("price")
                            showMessage = connfig.optString("description")
                            DebugLog.logInfo("YoCoin is : $showPrice  for $pid  , $showMessage")
                        }catch (ignore: Exception){}

                    }
                    val picUrl = obj.optString("pic")
                    val picChoosed = obj.optString("choosed_pic")

                    // State drawable spec: the selected state uses choosed_pic and the default
                    // state (0) uses pic.
                    val bgRes = mapOf(
                        android.R.attr.state_selected to picChoosed,
                        0 to picUrl
                    )
                    // Only three package slots exist; stop without refreshing the selection
                    if(count >= 3) return
                    // Indexed by count rather than i, so skipped non-object entries leave no empty
                    // slot.
                    val view = mProductList[count]
                    view.tag = id
                    view.setTag(R.id.tag_id, pid)
                    if(view is ImageView) {
                        DrawableHelper.loadStateDrawableAsync(this@VideoCallSelectPayPackageDialog, bgRes, view)
                    } else {
                        // The text views are looked up by name with the array index, e.g. i = 1
                        // gives tvTitle1, tvDesc1 and tvTips1.
                        val tvTitleId = resources.getIdentifier("tvTitle" + i, "id", packageName)
                        val tvDescId = resources.getIdentifier("tvDesc" + i, "id", packageName)
                        val tvTipsId = resources.getIdentifier("tvTips" + i, "id", packageName)
                        val tvTitle = findViewById<TextView>(tvTitleId)
                        val tvDesc = findViewById<TextView>(tvDescId)
                        val tvTips = findViewById<TextView>(tvTipsId)

                        // Title shows only the digits of the description
                        try {
                            // Removes every non-digit, e.g. "1,200 coins" becomes "1200". toInt
                            // only tests the result; a failure is swallowed and the stripped text
                            // is kept.
                            val pCurrencyAmount: Pattern = Pattern.compile("[^0-9]")
                            val m: Matcher = pCurrencyAmount.matcher(showMessage)
                            val noSymbolPrice = m.replaceAll("")
                            showMessage = noSymbolPrice.trim()
                            showMessage.toInt()
                        } catch (e: Exception) {
                        }
                        // A fixed label replaces the description text; the digits go to the title
                        // instead.
                        tvDesc.text = "Yo Coins"

                        tvTitle.text = showMessage
                        tvTips.text = showPrice
                    }
                    count ++
                }
                // Reapplies the selected state once the slot tags and drawables are set.
                updateSelection()
            }

            override fun onFailure(i: Int, throwable: Throwable?) {
                // Failing to load products closes the screen without setResult, so a caller
                // waiting for a result gets the platform default cancel code rather than
                // PAY_CANCEL.
                Toast.makeText(this@VideoCallSelectPayPackageDialog, getString(R.string.network_connect_error_pls_retry), Toast.LENGTH_SHORT).show()
                finish()
            }
        })
    }

    /**
     * Hook for subclasses that load products differently; onCreate calls it after initViews.
     */
    open fun loadProducts() {
        fetchProducts()
    }

    /**
     * Writes into views, so it has to run after setContentView, as onCreate does.
     */
    open fun readIntent() {
        val intent = intent
        if(intent != null) {
            intent.getStringExtra("title")?.also { title ->
                findViewById<TextView>(R.id.dialogTitle).text = title
            }

            // Missing numbers default to 0. With no tips, the text is built from minMinute *
            // minuteConsume, e.g. 3 * 20 = 60 inserted into buy_gold_tips.
            val totalPrice = intent.getIntExtra("total", 0)
            val minMinute = intent.getIntExtra("minMinute", 0)
            val minuteConsume = intent.getIntExtra("minuteConsume", 0)
            // Also set from the intent, replacing the default of the from field.
            from = intent.getStringExtra("from")
            findViewById<TextView>(R.id.goldCount).text = "$totalPrice"
            val tips = intent.getStringExtra("tips")
            val finalTips = if(TextUtils.isEmpty(tips)) {
                resources.getString(R.string.buy_gold_tips, minMinute * minuteConsume)
            } else {
                tips
            }
            findViewById<TextView>(R.id.buyGoldTips).text = finalTips
        }
    }

    fun initViews() {
        findViewById<LinearLayout>(R.id.contentLayout).visibility = View.GONE
        findViewById<View>(R.id.lyLoading).visibility = View.VISIBLE
        // Only space, the three text rows and yoCoinFree are looked up with safe calls here. Lines
        // below use the rows and payPackage views directly, so the layout must contain them.
        findViewById<View>(R.id.space)?.setOnClickListener(this)
        findViewById<TextView>(R.id.btnPay).setOnClickListener(this)
        findViewById<ImageView>(R.id.payPackage0).setOnClickListener(this)
        findViewById<ImageView>(R.id.payPackage1).setOnClickListener(this)
        findViewById<ImageView>(R.id.payPackage2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_pay_item_0)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_pay_item_1)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_pay_item_2)?.setOnClickListener(this)

        val yoCoinFree = findViewById<LinearLayout>(R.id.yoCoinFree)
        if (yoCoinFree != null) {
            // A stored value of 0 (also the default) hides the free-coin entry. Outside inland
            // mode it is hidden anyway, though its click listener is still set.
            val yoCoinFreeVisibility = Preferences.getParam(
                this,
                "ONLINE_SHOW_FREE_YO_COIN", 0
            )
            if (yoCoinFreeVisibility==0){
                findViewById<LinearLayout>(R.id.yoCoinFree).visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.yoCoinFree).setOnClickListener(this)
            if (!AppConfig.isInland){
                findViewById<LinearLayout>(R.id.yoCoinFree).visibility = View.GONE
            }
        }
        // Text colors for the focused and unfocused text rows.
        val activeColor = DrawableHelper.getColorCompat(this, R.color.color_FF7900)
        val inactiveColor = DrawableHelper.getColorCompat(this, R.color.label_text)

        // Gaining focus selects the row and colors its three texts. Unlike a click, this does not
        // call updateSelection.
        findViewById<LinearLayout>(R.id.ll_pay_item_0).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if(hasFocus) {
                    selectedView = findViewById<LinearLayout>(R.id.ll_pay_item_0)
                    findViewById<TextView>(R.id.tvTitle0).setTextColor(activeColor)
                    findViewById<TextView>(R.id.tvDesc0).setTextColor(activeColor)
                    findViewById<TextView>(R.id.tvTips0).setTextColor(activeColor)
                }else {
                    findViewById<TextView>(R.id.tvTitle0).setTextColor(inactiveColor)
                    findViewById<TextView>(R.id.tvDesc0).setTextColor(inactiveColor)
                    findViewById<TextView>(R.id.tvTips0).setTextColor(inactiveColor)
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_pay_item_1).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if(hasFocus) {
                    selectedView = findViewById<LinearLayout>(R.id.ll_pay_item_1)
                    findViewById<TextView>(R.id.tvTitle1).setTextColor(activeColor)
                    findViewById<TextView>(R.id.tvDesc1).setTextColor(activeColor)
                    findViewById<TextView>(R.id.tvTips1).setTextColor(activeColor)
                }else {
                    findViewById<TextView>(R.id.tvTitle1).setTextColor(inactiveColor)
                    findViewById<TextView>(R.id.tvDesc1).setTextColor(inactiveColor)
                    findViewById<TextView>(R.id.tvTips1).setTextColor(inactiveColor)
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_pay_item_2).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if(hasFocus) {
                    selectedView = findViewById<LinearLayout>(R.id.ll_pay_item_2)
                    findViewById<TextView>(R.id.tvTitle2).setTextColor(activeColor)
                    findViewById<TextView>(R.id.tvDesc2).setTextColor(activeColor)
                    findViewById<TextView>(R.id.tvTips2).setTextColor(activeColor)
                }else {
                    findViewById<TextView>(R.id.tvTitle2).setTextColor(inactiveColor)
                    findViewById<TextView>(R.id.tvDesc2).setTextColor(inactiveColor)
                    findViewById<TextView>(R.id.tvTips2).setTextColor(inactiveColor)
                }
            }
        }
        // Inland mode shows the image slots and other regions show the text rows. Either way the
        // middle slot starts selected.
        if(AppConfig.isInland) {
            selectedView = findViewById<ImageView>(R.id.payPackage1)
            mProductList.add(findViewById<ImageView>(R.id.payPackage0))
            mProductList.add(findViewById<ImageView>(R.id.payPackage1))
            mProductList.add(findViewById<ImageView>(R.id.payPackage2))
            findViewById<ImageView>(R.id.payPackage0).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.payPackage1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.payPackage2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pay_item_0).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pay_item_1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pay_item_2).visibility = View.GONE
        }else {
            selectedView = findViewById<LinearLayout>(R.id.ll_pay_item_1)
            mProductList.add(findViewById<LinearLayout>(R.id.ll_pay_item_0))
            mProductList.add(findViewById<LinearLayout>(R.id.ll_pay_item_1))
            mProductList.add(findViewById<LinearLayout>(R.id.ll_pay_item_2))
            findViewById<ImageView>(R.id.payPackage0).visibility = View.GONE
            findViewById<ImageView>(R.id.payPackage1).visibility = View.GONE
            findViewById<ImageView>(R.id.payPackage2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pay_item_0).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pay_item_1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pay_item_2).visibility = View.VISIBLE
        }

        // Runs in both modes; outside inland mode it also fires the row's focus listener, which
        // colors the middle row.
        findViewById<LinearLayout>(R.id.ll_pay_item_1).requestFocus()
    }

    /**
     * Reports PAY_SUCCESS to a caller that started this screen for a result.
     */
    open fun finishWithSuccess() {
        setResult(PAY_SUCCESS)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Payment results delivered to this activity go to PayCacheEx before the base class sees
        // them.
        PayCacheEx.onActivityResult(
            this,
            requestCode,
            resultCode,
            data
        )
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Leaving with back counts as a cancel for the caller.
     */
    override fun onBackPressed() {
        setResult(PAY_CANCEL)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when(v.id) {
            R.id.btnPay -> {
                StatEx.onEvent("RECHARGE_GOLD_COIN_DIALOG_BUY_BTN_CLICK")
                // Same click event again, with the calling screen attached so purchases can be
                // counted by source.
                StatEx.onEvent("RECHARGE_GOLD_COIN_DIALOG_BUY_BTN_CLICK_FROM", from)
                startPurchase()
            }
            R.id.payPackage0, R.id.payPackage1, R.id.payPackage2,
                R.id.ll_pay_item_0, R.id.ll_pay_item_1, R.id.ll_pay_item_2 -> {
                // Any slot click, image or row, selects that slot. Its tag is logged, and becomes
                // the string "null" if products have not loaded.
                selectedView = v
                updateSelection()
                if(from == "VideoCallActivity") {
                    StatEx.onEvent("RECHARGE_GOLD_COIN_DIALOG_ITEM_CLICK", v.tag.toString())
                } else if(from == "GoldCoinActivity") {
                    StatEx.onEvent("MY_GOLD_COIN_ITEM_CLICK", v.tag.toString())
                } else if(from == "ChatMessageActivity") {
                    StatEx.onEvent("CHAT_GOLD_COIN_ITEM_CLICK", v.tag.toString())
                }
                Log.d("jdoe", "id ${v.tag}")
            }
            // Tapping the space view outside the content cancels the dialog.
            R.id.space -> {
                setResult(PAY_CANCEL)
                finish()
            }
            // Opens the free-coin web page, using the remote-configured URL when one is cached,
            // and closes without setting a result.
            R.id.yoCoinFree->{
                val bundle = Bundle()
                val freeYoCoinUrl = Preferences.getParam(this,
                    "ONLINE_OPEN_FREE_YO_COIN_URL", "http://web.example/coininvite.html") as String
                bundle.putString("web_url", freeYoCoinUrl)
                ActivityRouter.router.navigate(this, "/app/h5", bundle)
                StatEx.onEvent("VIDEO_CALL_SELECT_PLAN_CLICK_FREE_YO_COIN")
                finish()
            }
        }
    }

    /**
     * Order matters: the layout comes before readIntent and initViews, which fill it; payment
     * setup comes before products load; the event bus is registered last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        readIntent()

        // Inland mode prepares server-side payment. Other regions reuse a cached currency code or
        // ask for one when none is stored.
        if(AppConfig.isInland) {
            PayCacheEx.initPay(this)
        } else {
            val checkedCurrencyCode = Preferences.getParam(this, "LAST_CHECK_CURRENCY_CODE", "") as String
            if(checkedCurrencyCode.isEmpty()) {
                PayCacheEx.queryCurrencyCode(this)
            }else {
                currencyCode = checkedCurrencyCode
            }
        }
        initViews()
        loadProducts()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so no events are delivered after destroy.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventVideoCallPay(event: EventVideoCallPay?) {
        Log.d("jdoe", "onEventVideoCallPay")
        event?.also {
            val data = it.info.optJSONObject("data")
            payOrderId = data?.optString("out_trade_no") ?: ""
            if(!TextUtils.isEmpty(payOrderId)) {
                queryPayStatus()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Coming back from an external payment screen re-checks a pending order. The flag in
     * queryPayStatus stops a second request if the event already started one.
     */
    override fun onResume() {
        super.onResume()
        Log.d("jdoe", "onResume")
        if(!TextUtils.isEmpty(payOrderId)) {
            queryPayStatus()
        }

        StatEx.dispatch(this, 4, null)
    }

    /**
     * Layout hook. Any replacement layout must keep the view ids that initViews uses without null
     * checks.
     */
    open fun getLayoutResId(): Int {
        return R.layout.video_call_select_pay_package_dialog
    }

    /**
     * Callback for payInApp. It only clears the loading view and shows the failure message;
     * payment confirmation happens elsewhere.
     */
    private inner class PurchaseCallback : HttpCallback {

        override fun onSuccess(response: JSONObject?) {
            hideLoading()
        }

        override fun onFailure(i: Int, throwable: Throwable?) {
            hideLoading()
            Toast.makeText(this@VideoCallSelectPayPackageDialog, throwable?.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * PAY_SUCCESS and PAY_CANCEL are the result codes this screen sets for its caller.
     */
    companion object {
        const val PAY_REQUEST_CODE = 272
        const val PAY_SUCCESS = 0x0111
        const val PAY_CANCEL = 0x0112

        /**
         * A requestCode of 0 starts the screen without expecting a result, so PAY_SUCCESS and
         * PAY_CANCEL never reach the caller. Any other value uses startActivityForResult.
         */
        fun start(
            ctx: Activity,
            title: String,
            total: Int,
            minMinute: Int,
            minuteConsume: Int,
            requestCode: Int = 0,
            from: String = "",
            tips: String = ""
        ) {
            val intent = Intent(ctx, VideoCallSelectPayPackageDialog::class.java)
            intent.putExtra("title", title)
            intent.putExtra("from", from)
            intent.putExtra("tips", tips)
            intent.putExtra("total", total)
            intent.putExtra("minMinute", minMinute)
            intent.putExtra("minuteConsume", minuteConsume)
            if(requestCode == 0) {
                ctx.startActivity(intent)
            }else {
                ctx.startActivityForResult(intent, requestCode)
            }
        }
    }
}
