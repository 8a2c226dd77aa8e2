/*
 * Shows a fixed-width, dialog-style screen for choosing one of three VIP or super-VIP subscription
 * packages and paying for it, and it can also offer a coin exchange. onCreate reads route
 * arguments and a pending sticky VipStatusEvent, and initViews builds either the image-based
 * inland variant or the text-row overseas variant. loadProducts then fetches banners and products,
 * and updateProductViews renders them. Tapping the selected package, or the pay button, runs
 * startPaymentRequest; a server order is created (inland) or a subscription purchase starts
 * (overseas). Results come back through the purchase listener, onPayEvent or onNewIntent, and all
 * of these lead to requestPayStatus, which stores membership data and shows the success dialog.
 * productSelected, productList and productViewList are shared by the focus listeners, click
 * listeners and rendering, and initViews must create productViewList before products load.
 */
package language.chat.meet.talk.ui.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.model.BannerModel
import com.obdario.common.model.EventGSMCurrency
import com.obdario.common.model.IAPModel
import com.obdario.common.model.OnPurchaseListener
import com.obdario.common.model.PayEvent
import com.obdario.common.model.TranslationBean
import com.obdario.common.provider.PayCacheEx
import com.obdario.common.provider.StatEx
import com.obdario.common.weiget.YoBiBarView
import com.obdario.common.weiget.YoMeBanner
import com.obdario.common.utils.ImageBanerGlideLoader
import com.obdario.verinland.model.ProductModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy

import app.http.download.ImManager
import base.kit.core.dialog.CommonDialogs
import app.call.action.MembershipUtils
import app.call.action.TranslationHelper
import app.router.ActivityRouter
import app.router.RouteHelper
import app.util.ActivityUtils
import app.util.AppConfig
import app.util.CoinRuleCache
import app.util.DebugLog
import app.util.DisplayUtils
import app.util.DrawableHelper
import app.util.LocaleHelper
import app.util.PrefUtils
import app.util.PromoteManager

import language.chat.meet.R
import language.chat.meet.talk.util.PayDialogEvents
import language.chat.meet.talk.utils.CoinExchangeEvent
import language.chat.meet.talk.utils.VipStatusEvent
import language.chat.meet.talk.ui.dialog.RenewalVipDialog
import language.chat.meet.talk.ui.dialog.ShareVipDialog
import language.chat.meet.talk.ui.my.activity.GoldCoinActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.regex.Pattern

/**
 *
 * 场景:
 * 1、VIP购买
 * 2、vip截止日期刷新
 *
 *
 */
@Route(path = "/dialog/pay")
class SelectPayPackageDialog : AppCompatActivity() {

    //-------------------------------------不同的支付入口----------------------------------------
    @Autowired(name = "is_super_vip")
    @JvmField
    var isSuperVip = false //点击的是否SVIP按钮
    /**
     * Compared with each banner's type in loadProducts to pick the banner shown first, and sent as
     * a label with the page-open and pay-success stat events.
     */
    @Autowired(name = "banner")
    @JvmField
    var paySence = 0 //支付入口场景，对应banner类型
    /**
     * Comes only from the sticky VipStatusEvent in onCreate, not from routing. When true, the
     * product request uses from=2 and closing may show the renewal reminder.
     */
    private var isRenewal = false //是否是续费提示点击
    /**
     * Set once the user confirms in RenewalVipDialog, so a later close or back press is no longer
     * intercepted by that dialog.
     */
    private var isRenewalShow = false //续费提示是否已确认
    /**
     * updateYoBiBar shows the coin bar only when this is "unlock_head" or "match_chat". The value
     * is also reported with the VIP pay-success stat.
     */
    @Autowired(name = "stat")
    @JvmField
    var fromStat : String = "unknown"

    //------------------------------------支持海内外----------------------------------------------
    private var payOrderId = "" //服务端生成的订单号
    /**
     * Index-aligned with productViewList. It stays null until the first successful load, and while
     * null, startPaymentRequest and updateProductViews return without doing anything.
     */
    private var productList: ArrayList<ProductModel>? = null //商品列表
    private var bannerList: ArrayList<String>? = null
    /**
     * Holds the three clickable package views in display order: the ImageViews for inland, the
     * LinearLayout rows otherwise. It is created in initViews.
     */
    private var productViewList: ArrayList<View>? = null
    /**
     * Index into both productList and productViewList, changed by the focus listeners and the
     * click listener. The default of 1 matches the initial requestFocus on ll_pay_item_1.
     */
    private var productSelected = 1 //默认选中第二个
    /**
     * Empty means no currency parameter is sent. It is filled from preferences in onCreate or by
     * onCurrencyEvent, which also reloads the products.
     */
    private var currencyCode = ""

    /**
     * True between onResume and onPause. It gates error toasts and the translated policy texts so
     * they only apply while the screen is in front.
     */
    private var isResume = false

    /**
     * The content is made INVISIBLE rather than GONE, so it keeps its size and the dialog does not
     * collapse around the spinner. isLoadingVisible treats this overlay as the "request in
     * progress" flag.
     */
    private fun showLoading() {
        val loadingView = findViewById<View>(R.id.lyLoading)
        loadingView.visibility = View.VISIBLE
        val rootView = findViewById<LinearLayout>(R.id.llSubsRoot)
        rootView.visibility = View.INVISIBLE
    }

    /**
     * Restores focus to the middle row. If that row gains focus, its listener from initViews sets
     * productSelected to 1.
     */
    private fun hideLoading() {
        val loadingView = findViewById<View>(R.id.lyLoading)
        loadingView.visibility = View.GONE
        val rootView = findViewById<LinearLayout>(R.id.llSubsRoot)
        rootView.visibility = View.VISIBLE
        findViewById<View>(R.id.ll_pay_item_1).requestFocus()
    }

    /**
     * Formats to two decimals, rounding toward zero, with the default locale's separator. For
     * example, 12.349 gives "12.34", 3.0 gives "3.00" and 0.5 gives "0.50".
     */
    private fun formatPrice(price: Double) : String{
        val pattern = "#0.00"
        val decimalFormat = DecimalFormat(pattern)
        decimalFormat.roundingMode = RoundingMode.DOWN
        return decimalFormat.format(price)
    }

    /**
     * Sets up every static part of the dialog: close handling, focus colors, the inland or
     * overseas package views, banner clipping, pay button styling, the share reminder row and the
     * coin bar. It must run before loadProducts, because productViewList is created here.
     */
    @SuppressLint("NewApi")
    private fun initViews() {
        var closeBtn = findViewById<ImageView>(R.id.btnClose)
        if (closeBtn != null) {
            closeBtn.setOnClickListener {
                //点击是续费提醒点击关闭的直接返回上个页面
                if (isLoadingVisible()) {
                    return@setOnClickListener
                }
                val show: Boolean = showRenewalDialogIfNeeded()
                if (!show) {
                    finish()
                }
            }
        }
        productViewList = ArrayList()

        // The first tap selects a package and the second tap on the same package pays. For
        // example, with 1 selected, tapping item 0 sets productSelected to 0 and redraws; tapping
        // item 0 again calls startPaymentRequest.
        val menuItemClickListener = View.OnClickListener { v ->
            val selectedIndex = productViewList!![productSelected]
            if (selectedIndex == v) {
                startPaymentRequest()
            } else {
                productSelected = productViewList!!.indexOf(v)
                updateProductViews()
            }
        }

        // The focused row's text color depends on the tier being sold, so super-VIP and VIP
        // dialogs highlight differently.
        val selectedColor = if (isSuperVip)
            DrawableHelper.getColorCompat(this, R.color.color_FF7900)
        else
            DrawableHelper.getColorCompat(this, R.color.tab_selected_color)
        val unselectedColor = DrawableHelper.getColorCompat(this, R.color.label_text)

        // For the text rows, focus drives both the highlight color and productSelected, so moving
        // focus also changes which product will be paid for.
        findViewById<LinearLayout>(R.id.ll_pay_item_0).onFocusChangeListener = View.OnFocusChangeListener { _, isFocus ->
            if (isFocus) {
                productSelected = 0
                findViewById<TextView>(R.id.tvTitle0).setTextColor(selectedColor)
                findViewById<TextView>(R.id.tvDesc0).setTextColor(selectedColor)
                findViewById<TextView>(R.id.tvTips0).setTextColor(selectedColor)
            } else {
                findViewById<TextView>(R.id.tvTitle0).setTextColor(unselectedColor)
                findViewById<TextView>(R.id.tvDesc0).setTextColor(unselectedColor)
                findViewById<TextView>(R.id.tvTips0).setTextColor(unselectedColor)
            }
        }
        findViewById<LinearLayout>(R.id.ll_pay_item_1).onFocusChangeListener = View.OnFocusChangeListener { _, isFocus ->
            if (isFocus) {
                productSelected = 1
                findViewById<TextView>(R.id.tvTitle1).setTextColor(selectedColor)
                findViewById<TextView>(R.id.tvDesc1).setTextColor(selectedColor)
                findViewById<TextView>(R.id.tvTips1).setTextColor(selectedColor)
            } else {
                findViewById<TextView>(R.id.tvTitle1).setTextColor(unselectedColor)
                findViewById<TextView>(R.id.tvDesc1).setTextColor(unselectedColor)
                findViewById<TextView>(R.id.tvTips1).setTextColor(unselectedColor)
            }
        }
        findViewById<LinearLayout>(R.id.ll_pay_item_2).onFocusChangeListener = View.OnFocusChangeListener { _, isFocus ->
            if (isFocus) {
                productSelected = 2
                findViewById<TextView>(R.id.tvTitle2).setTextColor(selectedColor)
                findViewById<TextView>(R.id.tvDesc2).setTextColor(selectedColor)
                findViewById<TextView>(R.id.tvTips2).setTextColor(selectedColor)
            } else {
                findViewById<TextView>(R.id.tvTitle2).setTextColor(unselectedColor)
                findViewById<TextView>(R.id.tvDesc2).setTextColor(unselectedColor)
                findViewById<TextView>(R.id.tvTips2).setTextColor(unselectedColor)
            }
        }
        //国内版本使用图片订阅项，海外版本使用文本订阅项
        if (AppConfig.isInland) {
            // Inland uses the image packages as the selectable views and hides the text rows and
            // the policy block.
            findViewById<ImageView>(R.id.payPackage0).setOnClickListener(menuItemClickListener)
            findViewById<ImageView>(R.id.payPackage1).setOnClickListener(menuItemClickListener)
            findViewById<ImageView>(R.id.payPackage2).setOnClickListener(menuItemClickListener)
            productViewList!!.add(findViewById(R.id.payPackage0))
            productViewList!!.add(findViewById(R.id.payPackage1))
            productViewList!!.add(findViewById(R.id.payPackage2))
            findViewById<ImageView>(R.id.payPackage0).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.payPackage1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.payPackage2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pay_item_0).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pay_item_1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pay_item_2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llPolicyRoot).visibility = View.GONE
        } else {
            // Overseas uses the text rows and shows the policy block. Its texts are then
            // translated asynchronously by initPolicyTexts.
            findViewById<LinearLayout>(R.id.ll_pay_item_0).setOnClickListener(menuItemClickListener)
            findViewById<LinearLayout>(R.id.ll_pay_item_1).setOnClickListener(menuItemClickListener)
            findViewById<LinearLayout>(R.id.ll_pay_item_2).setOnClickListener(menuItemClickListener)
            productViewList!!.add(findViewById(R.id.ll_pay_item_0))
            productViewList!!.add(findViewById(R.id.ll_pay_item_1))
            productViewList!!.add(findViewById(R.id.ll_pay_item_2))
            findViewById<ImageView>(R.id.payPackage0).visibility = View.GONE
            findViewById<ImageView >(R.id.payPackage1).visibility = View.GONE
            findViewById<ImageView >(R.id.payPackage2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pay_item_0).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pay_item_1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pay_item_2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llPolicyRoot).visibility = View.VISIBLE
            initPolicyTexts()
        }
        // Initial focus on the middle row keeps the highlight consistent with the default
        // productSelected of 1.
        findViewById<View>(R.id.ll_pay_item_1).requestFocus()
        findViewById<YoMeBanner>(R.id.banner).setImageLoader(ImageBanerGlideLoader())
        // Outline clipping needs API 21 or higher. On older devices the banner keeps square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val radiusPx = DisplayUtils.dpToPx(this, 14f)
            // 圆角裁剪banner
            findViewById<YoMeBanner>(R.id.banner).outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radiusPx.toFloat())
                }
            }
            findViewById<YoMeBanner>(R.id.banner).clipToOutline = true
        }
        // Pays for the current productSelected, the same as a second tap on the selected package.
        findViewById<TextView>(R.id.btnPayPackage).setOnClickListener {
            val stat = if (isSuperVip) "super" else "normal"
            StatEx.onEvent("PAY_DIALOG_BTN_CLICK", stat)
            startPaymentRequest()
        }

        if (isSuperVip) {
            findViewById<TextView>(R.id.btnPayPackage).text = getString(R.string.btn_open_super_vip)
            findViewById<TextView>(R.id.btnPayPackage).setBackgroundResource(R.drawable.btn_pre_vip_pay)
            findViewById<LinearLayout>(R.id.ll_pay_item_0).setBackgroundResource(R.drawable.pay_pkg_item_svip_selector)
            findViewById<LinearLayout>(R.id.ll_pay_item_1).setBackgroundResource(R.drawable.pay_pkg_item_svip_selector)
            findViewById<LinearLayout>(R.id.ll_pay_item_2).setBackgroundResource(R.drawable.pay_pkg_item_svip_selector)
        } else {
            findViewById<TextView>(R.id.btnPayPackage).setBackgroundResource(R.drawable.btn_shadow)
            findViewById<TextView>(R.id.btnPayPackage).text = getString(R.string.open_vip)
            findViewById<LinearLayout>(R.id.ll_pay_item_0).setBackgroundResource(R.drawable.pay_pkg_item_normal_selector)
            findViewById<LinearLayout>(R.id.ll_pay_item_1).setBackgroundResource(R.drawable.pay_pkg_item_normal_selector)
            findViewById<LinearLayout>(R.id.ll_pay_item_2).setBackgroundResource(R.drawable.pay_pkg_item_normal_selector)
        }
        // The share switch preference is on only when it equals 1. The reminder row below exists
        // only for inland builds.
        var shareIsOpen = PrefUtils.getPref(this, "ONLINE_SHARE_SWITCH", 0) == 1
        if (AppConfig.isInland && shareIsOpen) {
            //分享续费提醒只在国内版本存在
            var shareStatus = PrefUtils.getPref(this, "MINE_SHARE_RENEWAL_VIP_LINE", false) as Boolean
            // The invite entry is shown only when the share prompt was already shown (a flag set
            // in showRenewalDialogIfNeeded) and VIP is still not active. If inland and the switch
            // is on but this check fails, the row keeps the visibility set by the layout.
            if (shareStatus && !MembershipUtils.isVipActive(this)) {
                //分享免费提醒虽然用户点击了，但是用户没有激活过vip
                findViewById<LinearLayout>(R.id.llNoPayStatusLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llNoPayStatusLayout).setOnClickListener {
                    val bnd = Bundle()
                    // A fixed fallback link is used when no share link preference has been stored.
                    val invite_url = PrefUtils.getPref(this, "ONLINE_SHARE_BASE_LINK", "http://invite.example/invite.html") as String
                    bnd.putString("web_url", invite_url);
                    ActivityRouter.navigate(this, "/app/h5", bnd);
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.llNoPayStatusLayout).visibility = View.GONE
        }

        updateYoBiBar()
    }

    /**
     * Shows the coin bar only when a cached rule exists and the entry point matches. The scene
     * comes from the local balance: 0 gives "buy", a balance of at least rule.coins gives
     * "exchange", and anything else gives "topup". For example, with rule.coins 50, a balance of 0
     * is buy, 80 is exchange and 30 is topup. The bar is hidden if that scene has no rule or the
     * rule is disabled.
     */
    private fun updateYoBiBar() {
        val rule = CoinRuleCache.cacheRule
        if (rule == null) {
            findViewById<YoBiBarView>(R.id.viewYoBiBar).visibility = View.GONE
            return
        }
        val from = fromStat
        val isTargetFrom = from == "unlock_head" || from == "match_chat"
        if (!isTargetFrom) {
            findViewById<YoBiBarView>(R.id.viewYoBiBar).visibility = View.GONE
            return
        }

        val localCoin = MembershipUtils.getCoinBalance()
        val scene = if (localCoin == 0) "buy" else {
            if (rule.coins <= localCoin) "exchange" else "topup"
        }
        val sceneRule = CoinRuleCache.getRuleForScene(rule, scene)
        if (sceneRule != null && CoinRuleCache.isRuleEnabled(sceneRule)) {
            val title = sceneRule.title
            // The show stat is sent at most once while barIsShowStat stays false. setBarShown can
            // reset the flag from outside.
            if (!barIsShowStat) {
                barIsShowStat = true
                StatEx.onEvent("COIN_EXCHANGE_BAR_SHOW", "pay")
            }
            findViewById<YoBiBarView>(R.id.viewYoBiBar).visibility = View.VISIBLE
            findViewById<YoBiBarView>(R.id.viewYoBiBar).setTitle(title)
            // Reads the balance again rather than reusing localCoin.
            findViewById<YoBiBarView>(R.id.viewYoBiBar).setCoinInfo(rule.coins, MembershipUtils.getCoinBalance(), sceneRule.desc)
            findViewById<YoBiBarView>(R.id.viewYoBiBar).setBtnListener(object : YoBiBarView.ButtonListener {
                override fun onTopUp() {
                    openGoldCoinPage()
                }

                // Asks the server to spend rule.coins on this rule. On success it stores the
                // returned total, posts CoinExchangeEvent and closes the dialog.
                override fun onExchange() {
                    StatEx.onEvent("COIN_EXCHANGE_DIALOG_EXCHANGE")
                    val type = CoinRuleCache.ruleTypeOf(rule)
                    ImManager.exchangeCoin(
                        this@SelectPayPackageDialog,
                        rule.ruleEnum,
                        type,
                        rule.coins,
                        object : HttpCallback {
                            override fun onFailure(errCode: Int, throwable: Throwable?) {
                                // Code 165 is handled as "not enough coins": it shows that toast
                                // and opens the coin page, which also finishes this dialog. Every
                                // other code shows a generic retry toast and the dialog stays
                                // open.
                                if (errCode == 165) {
                                    Toast.makeText(this@SelectPayPackageDialog, getString(R.string.toast_coin_not_enough), Toast.LENGTH_SHORT).show()
                                    openGoldCoinPage()
                                } else {
                                    Toast.makeText(this@SelectPayPackageDialog, getString(R.string.toast_error_tryagain), Toast.LENGTH_SHORT).show()
                                }
                            }

                            override fun onSuccess(response: JSONObject?) {
                                val data = response?.optJSONObject("data")
                                // optInt gives 0 when the field is missing, and a null data object
                                // also leads to 0, so the stored balance becomes 0 in those cases.
                                val total = data?.optInt("total") ?: 0
                                MembershipUtils.setCoinBalance(total)
                                EventBus.getDefault().post(CoinExchangeEvent(type, rule.ruleEnum))
                                val ruleType = CoinRuleCache.ruleTypeOf(rule)
                                StatEx.onEvent("COIN_EXCHANGE_SUCCESS_" + ruleType)
                                Toast.makeText(this@SelectPayPackageDialog, getString(R.string.toast_exchange_coin), Toast.LENGTH_SHORT).show()
                                finish()
                            }
                        }
                    )
                }
            })
        } else {
            findViewById<YoBiBarView>(R.id.viewYoBiBar).visibility = View.GONE
        }
    }

    /**
     * The loading overlay's visibility serves as the busy flag for the close button and the back
     * key.
     */
    private fun isLoadingVisible(): Boolean {
        val loadingView = findViewById<View>(R.id.lyLoading)
        return loadingView.visibility == View.VISIBLE
    }

    /**
     * Checks the tier this dialog sells, not whether any membership is active.
     */
    private fun isVipActive() : Boolean{
        if (isSuperVip){
            return MembershipUtils.isSuperVipActive()
        }
        return MembershipUtils.isVipActive(this)
    }

    /**
     * Always reports trigger 1, then reports 3 or 2 depending on isSuperVip.
     */
    private fun reportPageShow(){
        PromoteManager.reportTriggerPurchase(this, 1)
        if (isSuperVip) {
            PromoteManager.reportTriggerPurchase(this, 3)
        } else {
            PromoteManager.reportTriggerPurchase(this, 2)
        }
    }

    private fun startPaymentRequest() {
        // This guard also covers a product list shorter than three. For example, with two
        // products, selecting index 2 does nothing.
        if (productList == null || productSelected >= productList!!.size) {
            return
        }
        showLoading()
        val productModel = productList!![productSelected]

        // Inland flow: the server creates the order, then PayCacheEx.payOrder receives the order
        // data. This class checks the outcome in onPayEvent and onNewIntent, and both call
        // requestPayStatus.
        if (AppConfig.isInland) {
            ImManager.createPayOrder(this, productModel.id, object : HttpCallback {
                override fun onFailure(errCode: Int, throwable: Throwable?) {
                    hideLoading()
                    //提示用户创建订单失败
                    if (isResume) {
                        // The failure toast is suppressed when the screen is not in front, but the
                        // loading overlay is still removed.
                        Toast.makeText(this@SelectPayPackageDialog, throwable?.message, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onSuccess(response: JSONObject?) {
                    hideLoading()
                    if (response == null) {
                        return
                    }
                    val data = response.optJSONObject("data")
                    payOrderId = data?.optString("out_trade_no") ?: ""
                    PayCacheEx.payOrder(this@SelectPayPackageDialog, data)
                }
            })
        } else {
            //Google支付
            val iapModule = IAPModel(productModel.productId, "subs")
            PayCacheEx.log("payment() id: " + productModel.productId + " , svip: " + isSuperVip)
            PayCacheEx.purchase(this, iapModule, object : OnPurchaseListener {
                override fun onPurchaseResult(typeCode: Int, msg: String, data: Any?) {
                    hideLoading()
                    // Any code other than 0 or 1 while the sold tier is inactive only logs, based
                    // on the switch and SDK level 28 or lower, then returns without a status
                    // query. For example, code 2 with no VIP returns here; with VIP active it
                    // falls through, and isPayFailed treats 2 as a failure.
                    if (typeCode != 0 && typeCode != 1 && !isVipActive()) {
                        val enable = PrefUtils.getPref(this@SelectPayPackageDialog, "ONLINE_THIRD_PAY_SWITCH", 1) == 1
                        if (enable && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                            PayCacheEx.log("尝试新的支付方式")
                        } else {
                            PayCacheEx.log("新的支付方式，开关被关闭")
                        }
                        return
                    }
                    // The status query runs only for a non-failure code while the tier is already
                    // active locally. Code 0 with the tier inactive ends with no further action.
                    if (isPayFailed(typeCode)) {
                        PayCacheEx.log("支付失败: $typeCode , msg: $msg")
                    } else {
                        if (isVipActive()) {
                            requestPayStatus()
                        }
                    }
                }
            })
        }
    }

    /**
     * Fetches the current membership from the server and writes expiry times, active flags and
     * remaining counts. It then clears the overdue-reminder preferences, sends stats and shows the
     * success dialog.
     */
    private fun requestPayStatus() {
        ImManager.queryPayStatus(this, payOrderId, object : HttpCallback {
            override fun onFailure(errCode: Int, throwable: Throwable?) {
                // Failure shows only a debug toast. Nothing is retried and the dialog stays open.
                DebugLog.showToast(this@SelectPayPackageDialog, "requestPayStatus: $errCode , ${throwable?.message}")
            }

            override fun onSuccess(response: JSONObject?) {
                if (response == null) {
                    return
                }
                DebugLog.logDebug("用户已支付 去服务端校验一下时间: $response")
                val data = response.optJSONObject("data")
                //会员到期时间戳
                val vipOverTime = data.optLong("over_time")
                MembershipUtils.setVipOverTime(vipOverTime)
                // Expiry values are compared in seconds. For example, over_time 1000 seconds ahead
                // of now marks the member active, and a missing field (0) marks them inactive.
                MembershipUtils.setVipActive(vipOverTime > System.currentTimeMillis() / 1000)
                //超级会员到期时间戳
                val superVipOverTime = data.optLong("super_over_time")
                MembershipUtils.setSuperVipOverTime(superVipOverTime)
                MembershipUtils.setSuperVipActive(superVipOverTime > System.currentTimeMillis() / 1000)
                val matchNums = data.optInt("match_nums")
                val unLockNums = data.optInt("unlock_nums")
                MembershipUtils.setMatchNums(matchNums)
                MembershipUtils.setUnlockNums(unLockNums)
                //重置过期处理数据
                PrefUtils.putPref(this@SelectPayPackageDialog, "VIP_OVERDUE_FIRST_IN", false)
                PrefUtils.putPref(this@SelectPayPackageDialog, "VIP_OVERDUE_SHOW_NUM", 0)

                // This stat checks plain VIP status even when the super-VIP tier was bought.
                if (MembershipUtils.isVipActive(this@SelectPayPackageDialog)) {
                    StatEx.onEvent("VIP_PAY_SUCCESS_ACTION", fromStat)
                }

                StatEx.onEvent("vip_dialog_pay_success", paySence.toString())

                showSuccessDialog()
            }
        })
    }

    /**
     * Redraws the packages only when there are at least as many products as views (three). With
     * fewer products, the views keep their previous content.
     */
    private fun updateProductViews() {
        if (productList == null || ActivityUtils.isActivityDead(this)) {
            return
        }

        if (productList!!.size >= productViewList!!.size) {
            for ((index, view) in productViewList!!.withIndex()) {
                if (view is ImageView) {
                    val detailPic = if (index == productSelected)
                        productList?.get(index)?.choosedPic
                    else
                        productList?.get(index)?.pic
                    // The selected package loads choosedPic and the others load pic. With
                    // dontAnimate, a selection change swaps images without a crossfade.
                    Glide.with(this)
                        .load(detailPic)
                        .dontAnimate()
                        .priority(Priority.IMMEDIATE)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(view)
                } else {//可能是被替换了文本，需要动态更新
                    val idName = "tvTitle$index"
                    val idDesc = "tvDesc$index"
                    val idTips = "tvTips$index"
                    // Row ids are looked up by name (tvTitle0, tvDesc0, tvTips0 and so on), so the
                    // layout must keep those ids for indices 0 to 2.
                    val rTitle = resources.getIdentifier(idName, "id", packageName)
                    val rDesc = resources.getIdentifier(idDesc, "id", packageName)
                    val rTips = resources.getIdentifier(idTips, "id", packageName)
                    val tvTitle = findViewById<TextView>(rTitle)
                    val tvDesc = findViewById<TextView>(rDesc)
                    val tvTips = findViewById<TextView>(rTips)
                    val pm = productList?.get(index)
                    if (pm != null) {
                        var months = 1
                        // Strips non-digits from desc and keeps the number. For example, "12
                        // months" gives "12", so months is 12 and the plural label is used. If
                        // desc has no digits, parseInt fails and is swallowed, months stays 1 and
                        // desc is left unchanged. Writing the digits back into desc makes later
                        // redraws give the same result.
                        try {
                            val regex = "[^0-9]"
                            val p = Pattern.compile(regex)
                            val m = p.matcher(pm.desc)
                            val numStr = m.replaceAll("").trim()
                            months = Integer.parseInt(numStr)
                            pm.desc = numStr
                        } catch (e: Exception) {
                        }

                        // Labels: 1 or fewer months gives the one-month string, anything more
                        // gives the several-months string. The title shows the bare number and the
                        // tips line shows the price.
                        tvDesc.text = if (months <= 1) resources.getString(R.string.txt_1_month) else resources.getString(R.string.txt_several_months)
                        tvTitle.text = pm.desc
                        tvTips.text = pm.price
                    }
                }
            }
        }
    }

    /**
     * 加载订阅价格
     */
    private fun loadProducts() {
        // Request parameters: from is 1, or 2 when isRenewal; currency only when known; super is 1
        // or 0. This runs again on every currency event and rebuilds both lists from scratch.
        showLoading()
        val reqUrl = HashMap<String, String>()
        reqUrl["from"] = "1"
        if (currencyCode.isNotEmpty()) {
            reqUrl["currency"] = currencyCode
        }
        if (isRenewal) {//续费
            reqUrl["from"] = "2"
        }
        reqUrl["super"] = if (isSuperVip) "1" else "0"
        val renewalLog = "当前用续费去请求数据：$isRenewal"
        ImManager.fetchProductList(this, reqUrl, object : HttpCallback {
            override fun onFailure(errCode: Int, throwable: Throwable?) {
                hideLoading()
                DebugLog.logError("code: $errCode, ${throwable?.message}")
                DebugLog.showToast(this@SelectPayPackageDialog, "${throwable?.message}")
            }

            override fun onSuccess(response: JSONObject?) {
                // Skips all UI work if the activity was destroyed while the request was running.
                if (ActivityUtils.isActivityDead(this@SelectPayPackageDialog)) {
                    return
                }
                hideLoading()
                if (response == null) {
                    return
                }
                // Set to the index of the last banner whose type equals paySence. -1 means no
                // match, so the banner keeps auto-playing from the start.
                var openTabIndex = -1
                val data = response.optJSONObject("data")
                val bannerArray = data?.optJSONArray("productBanner")
                if (bannerArray != null) {
                    bannerList = ArrayList()
                    for (idx in 0 until bannerArray.length()) {
                        val json = bannerArray.optJSONObject(idx)
                        val bannerModel = BannerModel(json)
                        if (bannerModel.pic != null) {
                            bannerList?.add(bannerModel.pic)

                            if (bannerModel.type == paySence) {
                                openTabIndex = idx
                            }
                        }
                    }
                }
                val proList = data?.optJSONArray("productList")
                if (proList != null) {
                    productList = ArrayList()
                    for (idx in 0 until proList.length()) {
                        val json = proList.optJSONObject(idx)
                        // A stored store-price JSON under the product's pid replaces the server's
                        // price, currency and content. Malformed stored JSON is ignored and the
                        // server values are kept.
                        val pid = PrefUtils.getAppPref(json.optString("pid"), "") as String
                        if (!TextUtils.isEmpty(pid)) {//已经通过GP查询过的价格数据
                            try {
                                val pJson = JSONObject(pid)
                                DebugLog.logInfo("saved gp purchase: $pJson")
                                json.put("price", pJson.optString("price"))
                                json.put("currency", pJson.optString("price_currency_code"))
                                json.put("content", pJson.optString("description"))
                            } catch (e: Exception) {
                            }
                        }
                        DebugLog.logInfo("online purchase: $json")
                        val model = ProductModel(json)
                        productList?.add(model)
                    }
                }
                // Products are drawn before the banner starts. A matched banner is shown directly
                // with auto-play stopped.
                updateProductViews()
                val bannerView = findViewById<YoMeBanner>(R.id.banner)
                bannerView.setImages(bannerList)
                bannerView.setDelayTime(BANNER_DELAY_TIME)
                bannerView.start()
                if (openTabIndex >= 0) {
                    // 停止自动轮播
                    bannerView.stopAutoPlay()
                    bannerView.setCurrentItem(openTabIndex)
                }
            }
        })
    }

    /**
     * Closes this dialog after opening the coin page, so both the top-up button and the 165 error
     * path leave the pay screen.
     */
    private fun openGoldCoinPage() {
        StatEx.onEvent("COIN_EXCHANGE_DIALOG_TOPUP")
        startActivity(Intent(this, GoldCoinActivity::class.java))
        finish()
    }

    /**
     * Returns true when it showed a dialog, and callers then must not finish. The share offer is
     * checked first and appears once, because its flag is stored right away. The renewal reminder
     * repeats until confirmed. Each dialog hides the pay layout while it is up.
     */
    private fun showRenewalDialogIfNeeded(): Boolean {
        val isVip = MembershipUtils.isVipActive(this)
        // isGooglePay holds AppConfig.isInland, so both dialogs below only appear when that
        // returns true.
        val isGooglePay = AppConfig.isInland
        var shareStatus = PrefUtils.getPref(this, "MINE_SHARE_RENEWAL_VIP_LINE", false) as Boolean
        var shareIsOpen = (PrefUtils.getPref(this, "ONLINE_SHARE_SWITCH", 0) as Int) == 1

        // The free-VIP share offer needs all four conditions: not shown before, VIP inactive,
        // inland and the share switch on.
        if (!shareStatus && !isVip && isGooglePay && shareIsOpen) {//免费获取vip
            findViewById<LinearLayout>(R.id.layoutPayAllView).visibility = View.INVISIBLE
            val dialog = ShareVipDialog()
            dialog.showWithListener(supportFragmentManager, object : ShareVipDialog.VipDialogListener {
                override fun onAction() {
                    finish()
                }

                // Opens the invite page from the stored link or the fallback, then closes the
                // dialog.
                override fun onClose() {
                    //去H5
                    val bnd = Bundle()
                    val invite_url = PrefUtils.getPref(this@SelectPayPackageDialog, "ONLINE_SHARE_BASE_LINK", "http://invite.example/invite.html") as String
                    bnd.putString("web_url", invite_url);
                    ActivityRouter.navigate(this@SelectPayPackageDialog, "/app/h5", bnd);
                    StatEx.onEvent("share_get_vip_ok")
                    finish()
                }
            })
            // initViews reads this same flag to decide whether to show the invite entry row.
            PrefUtils.putPref(this@SelectPayPackageDialog, "MINE_SHARE_RENEWAL_VIP_LINE", true)
            StatEx.onEvent("share_get_vip_dialog_show") //免费获取vip弹窗展示
            return true
        }
        if (isRenewal && !isRenewalShow && isGooglePay) {//只适用续费弹窗是国内会员
            findViewById<LinearLayout>(R.id.layoutPayAllView).visibility = View.INVISIBLE
            val dialog = RenewalVipDialog()
            dialog.show(supportFragmentManager, object : RenewalVipDialog.IRenewalBtnListneer {
                override fun onGoRenewal() {
                    // Confirming brings the pay layout back and sets isRenewalShow, so the next
                    // close finishes directly.
                    isRenewalShow = true
                    StatEx.onEvent("renewal_remind_again_ok")
                    findViewById<LinearLayout>(R.id.layoutPayAllView).visibility = View.VISIBLE
                }

                override fun onCancel() {
                    finish()
                }
            })
            StatEx.onEvent("renewal_remind_again_show") //续费提示弹窗显示
            return true
        }
        return false
    }

    /**
     * Translates the two fixed English policy sentences into the current language, using the
     * cache. Results apply only while the screen is resumed, and failures only log, so the
     * layout's own text stays.
     */
    private fun initPolicyTexts() {
        val language = LocaleHelper.getLanguage()

        TranslationHelper.translateWithCache(this, "Automatic subscription, cancel anytime", language, true, object : TranslationHelper.TranslationListener {
            override fun onTranslated(translation: TranslationBean) {
                DebugLog.logDebug("TranslationHelper", "title tips: ${translation.toText}")
                if (!isResume) {
                    return
                }
                val tvPolicyTitle = findViewById<TextView>(R.id.tvPolicyTitle)
                tvPolicyTitle.text = translation.toText
            }

            override fun onFailes(errCode: Int, errMsg: String) {
                DebugLog.logDebug("TranslationHelper", "title tips translation fail: ${errCode}, $errMsg")
            }
        })

        TranslationHelper.translateWithCache(this, "The cost of purchasing a subscription will be deducted from your Google account, and you can go to the subscription page of Google play to cancel the subscription at any time after purchase.", language, true, object : TranslationHelper.TranslationListener {
            override fun onTranslated(translation: TranslationBean) {
                DebugLog.logDebug("TranslationHelper", "title tips: ${translation.toText}")
                if (!isResume) {
                    return
                }
                val tvPolicyDesc = findViewById<TextView>(R.id.tvPolicyDesc)
                tvPolicyDesc.text = translation.toText
            }

            override fun onFailes(errCode: Int, errMsg: String) {
                DebugLog.logDebug("TranslationHelper", "title tips translation fail: ${errCode}, $errMsg")
            }
        })
    }

    /**
     * Exposes the once-per-instance guard for the coin bar show stat.
     */
    fun isBarShown(): Boolean {
        return barIsShowStat
    }

    /**
     * Every exit path, including the default back handling, goes through finish, so the close
     * event is always posted.
     */
    override fun finish() {
        EventBus.getDefault().post(PayDialogEvents.Closed());
        super.finish()
    }

    fun setBarShown(value: Boolean) {
        barIsShowStat = value
    }

    /**
     * Picks the success image by the tier sold and by inland or overseas. If the sold tier is not
     * active, no dialog appears and the activity simply finishes.
     */
    fun showSuccessDialog() {
        if (ActivityUtils.isActivityDead(this)) {
            return
        }

        var dialogView = 0
        if (isSuperVip && MembershipUtils.isSuperVipActive()) {
            dialogView = if (AppConfig.isInland) R.drawable.dialog_super_vip else R.drawable.dialog_super_vip_oversase
        } else if (!isSuperVip && MembershipUtils.isVipActive(this)) {
            dialogView = if (AppConfig.isInland) R.drawable.dialog_pay_vip else R.drawable.dialog_pay_vip_oversase
        }

        if (dialogView != 0) {
            findViewById<LinearLayout>(R.id.layoutPayAllView).visibility = View.INVISIBLE
            CommonDialogs.show(supportFragmentManager, dialogView, View.OnClickListener {
                finish()
            })
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards activity results to the payment helper before the default handling.
        PayCacheEx.onActivityResult(this, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back is ignored while loading. It may also open a dialog instead of closing.
        val canClose = !isLoadingVisible() && !showRenewalDialogIfNeeded()
        if (canClose) {
            super.onBackPressed()
        }
    }

    /**
     * Order matters here: route injection fills isSuperVip, paySence and fromStat, and the sticky
     * event may then override isSuperVip. initViews must run before loadProducts, and
     * reportPageShow reads the final isSuperVip.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_layout1)


        RouteHelper.injectActivity(this)
        EventBus.getDefault().register(this)
        // The window is fixed at 330dp wide with wrapped height, and outside touches do not close
        // it.
        val width = DisplayUtils.dpToPx(this, 330f)
        val height = WindowManager.LayoutParams.WRAP_CONTENT
        window.setLayout(width, height)
        setFinishOnTouchOutside(false)
        if (AppConfig.isInland) {
            PayCacheEx.initPay(this)
        } else {//查询上次已经设置的国家编码
            // Reuses a stored currency code. When none is stored, products first load without a
            // currency, and onCurrencyEvent reloads them once an EventGSMCurrency arrives.
            val lastCountryCode = PrefUtils.getPref(this, "LAST_CHECK_CURRENCY_CODE", "") as String
            if (lastCountryCode.isEmpty()) {
                PayCacheEx.queryCurrencyCode(this)
            } else {
                currencyCode = lastCountryCode
            }
        }
        // The sticky event is removed after reading, so a later dialog does not inherit this
        // renewal or tier setting.
        val payArgment = EventBus.getDefault().getStickyEvent(VipStatusEvent::class.java)
        if (payArgment != null) {
            isRenewal = payArgment.isRenewal()
            isSuperVip = payArgment.isSuperVip()
            EventBus.getDefault().removeStickyEvent(payArgment)
        }
        initViews()
        loadProducts()
        reportPageShow()
    }

    /**
     * Runs on the main thread and reloads products with the new currency. The loading overlay is
     * shown again during the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCurrencyEvent(event: EventGSMCurrency) {
        currencyCode = event.currencyCode
        loadProducts()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the cached coin rule that updateYoBiBar reads, so the bar needs a new rule next
        // time.
        CoinRuleCache.clearCacheRule()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any new intent delivered to this activity triggers a membership status query.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        requestPayStatus()
    }

    override fun onPause() {
        super.onPause()
        isResume = false
        // Auto-play stops here and restarts in onResume, including for a banner stopped on a
        // matched index.
        findViewById<YoMeBanner>(R.id.banner).stopAutoPlay()
    }

    /**
     * Being a sticky subscriber, this receives the pending VipStatusEvent when onCreate registers.
     * The flags themselves are read directly from the sticky event in onCreate.
     */
    @Subscribe(sticky = true)
    fun onPayArgmentEvent(payArgment: VipStatusEvent) {
        val renewalLog = "当前是续费：$isRenewal"
        val superVipLog = "当前是超级会员：$isSuperVip"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayEvent(payEvent: PayEvent) {
        requestPayStatus()
    }

    override fun onResume() {
        // Marks the screen as in front for the toast and translation guards, then reports the
        // page-open stats on every resume.
        super.onResume()
        isResume = true

        //统计购买界面打开
        StatEx.onEvent("page_dialog_vip_pay")
        StatEx.onEvent("page_vip_pay_from_page", paySence.toString())
        findViewById<YoMeBanner>(R.id.banner).startAutoPlay()
        StatEx.dispatch(this, 4, null)
    }

    private var barIsShowStat = false

    // 支付结果码是否表示支付失败
    private fun isPayFailed(typeCode: Int): Boolean {
        // The codes -3 to -1 and 1 to 6 count as failures. 0 and any other value, such as 7, do
        // not.
        return when (typeCode) {
            -3, -2, -1, 1, 2, 3, 4, 5, 6 -> {
                true
            }
            else -> false
        }
    }

    companion object {
        /**
         * Passed to the banner's setDelayTime in loadProducts.
         */
        const val BANNER_DELAY_TIME = 3000
        const val ARG_PAY_STATUS = "ARG_PAY_STATUS"
    }
}
