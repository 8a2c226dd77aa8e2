/*
 * Runs a dialog-styled purchase screen: it loads banners and up to three packages, lets the user
 * pick a package, and starts a payment through WePayUtils. requestData fills bannerList and
 * productList, refreshProduct draws the three package images, and payment() stores the order's
 * out_trade_no in payOrderId. The payment result comes back either as a new intent or as a
 * PayEvent on the EventBus. Both go to refreshPayStaus, which queries the order with payOrderId,
 * marks the user as VIP and closes the page. cachePaySrc sends the same product request ahead of
 * time, only to warm Glide's disk cache with the images.
 */
package com.obdario.verinland.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.BannerModel
import com.obdario.common.model.PayEvent
import com.obdario.common.provider.StatEx
import com.obdario.common.utils.BuildConfigWrapper
import app.util.DateUtils
import app.util.DisplayUtils
import com.obdario.common.utils.ImageBanerGlideLoader
import com.obdario.common.weiget.YoMeBanner
import com.obdario.verinland.R
import com.obdario.verinland.model.ProductModel
import com.obdario.verinland.pay.WePayUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import java.util.Date

/**
 * 购买套餐
 */
class PayPackageDialog : AppCompatActivity() {

    /**
     * Picture URLs for the rotating banner, in server order, keeping only entries whose pic was
     * non-null. It stays null until a response with productBanner arrives.
     */
    private var bannerList: ArrayList<String>? = null
    /**
     * Products from the last successful response. payment() and refreshProduct return early while
     * this is null.
     */
    private var productList: ArrayList<ProductModel>? = null
    /**
     * The three package ImageViews in a fixed order. Position i shows product i, and indexOf on a
     * clicked view gives back the same index.
     */
    private var productViewList: ArrayList<ImageView>? = null
    /**
     * Index into both productViewList and productList. It starts at 1, so the middle package is
     * selected on entry.
     */
    private var productSelected = 1
    /**
     * True only between onResume and onPause, so a failed order request shows its toast only while
     * the page is in front.
     */
    private var isResume = false
    /**
     * Set from out_trade_no when an order is created. refreshPayStaus must run after payment() so
     * it queries that order.
     */
    private var payOrderId = ""
    /**
     * Once set, onResume no longer restarts banner auto-play, which keeps the banner matching
     * paySence in view.
     */
    private var isBannerStill = false

    private val tvPayOvertime by lazy {
        findViewById<TextView>(R.id.tvPayOvertime)
    }

    private val lyLoading by lazy {
        findViewById<FrameLayout>(R.id.lyLoading)
    }

    private val banner by lazy {
        findViewById<YoMeBanner>(R.id.banner)
    }
    private val ivDialogClose by lazy {
        findViewById<ImageView>(R.id.ivDialogClose)
    }
    private val payPackage0 by lazy {
        findViewById<ImageView>(R.id.payPackage0)
    }
    private val payPackage1 by lazy {
        findViewById<ImageView>(R.id.payPackage1)
    }
    private val payPackage2 by lazy {
        findViewById<ImageView>(R.id.payPackage2)
    }
    private val btnPayPackage by lazy {
        findViewById<TextView>(R.id.btnPayPackage)
    }

    /**
     * 购买VIP弹窗进入的场景
     */
    private var paySence = 0

    companion object {
        const val ARG_PAY_STATUS = "ARG_PAY_STATUS"
        /**
         * Passed to banner.setDelayTime as the rotation interval.
         */
        const val BANNER_DELAY_TIME = 3000

        /**
         * Sends the same product request as requestData but draws nothing. Every banner pic and
         * every product's normal and chosen pic is loaded into an empty target with
         * DiskCacheStrategy.DATA, so a later opening of the dialog can read them from disk.
         */
        public fun cachePaySrc(context: Context) {
            val params = HashMap<String, String>()
            params["from"] = "1"
            ObdarioRestClient.getProductsInland(context, params, object : JSONResponseHandler() {
                override fun onFailure(statusCode: Int, error: Throwable?) {
                }

                override fun onSuccess(jsonObject: JSONObject?) {
                    if (jsonObject == null) {
                        return
                    }
                    // Glide.with on a destroyed Activity is not allowed, so the preload stops
                    // here.
                    if (context is Activity && context.isDestroyed) {
                        return
                    }
                    val data = jsonObject.optJSONObject("data")

                    val productBanner = data.optJSONArray("productBanner")
                    // 仅用于预加载图片到磁盘缓存
                    val simpleTarget = object : SimpleTarget<Drawable>() {
                        // Left empty on purpose: the load only needs to land in the disk cache.
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {

                        }

                    }
                    if (productBanner != null) {
                        val length = productBanner.length()
                        for (i in 0 until length) {
                            val productObj = productBanner.optJSONObject(i)
                            val pic = productObj.optString("pic")
                            if (pic != null) {
                                Glide.with(context).load(pic).diskCacheStrategy(DiskCacheStrategy.DATA).into(simpleTarget)
                            }
                        }
                    }

                    //商品列表
                    val productList = data.optJSONArray("productList")
                    if (productList != null) {
                        val length = productList.length()
                        for (i in 0 until length) {
                            val productObj = productList.optJSONObject(i)
                            val productModel = ProductModel(productObj)
                            // Both images of each product are warmed, because refreshProduct
                            // switches between pic and choosedPic on selection.
                            Glide.with(context).load(productModel.pic).diskCacheStrategy(DiskCacheStrategy.DATA).into(simpleTarget)
                            Glide.with(context).load(productModel.choosedPic).diskCacheStrategy(DiskCacheStrategy.DATA).into(simpleTarget)
                        }
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_layout)

        // 330 dp is turned into pixels and used as a fixed window width, while the height follows
        // the content, so this Activity shows as a centred dialog.
        val dialogWidth = DisplayUtils.dpToPx(this, 330f)
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawable(null)
        // A tap outside the window does not close the page; it can only be closed by ivDialogClose
        // or by a successful payment.
        setFinishOnTouchOutside(false)

        // Set up before initView wires the buttons, so WePayUtils is ready before any payment()
        // call can reach it.
        WePayUtils.init(this)

        // The entry scene picks which banner is shown first and is sent with the statistics
        // events.
        paySence = intent.getIntExtra("from_page", 0)

        initView()
        requestData()
        // Registered for PayEvent for the whole life of the page; it is unregistered in onDestroy
        // so the bus does not keep the finished Activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        // A missing extra reads as -100, which refreshPayStaus ignores; only 0 starts the status
        // check.
        val status = intent.getIntExtra(ARG_PAY_STATUS, -100)
        refreshPayStaus(status)
    }

    /**
     * Delivered on the main thread, so the toast and finish() in the callback run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onPayEvent(payEvent: PayEvent) {
        refreshPayStaus(payEvent.code)
    }

    /**
     * 刷新支付成功后VIP的状态
     */
    private fun refreshPayStaus(payStatus: Int) {
        when (payStatus) {
            0 -> {
                // Status code 0 only starts a check: the VIP flag and expiry are set from the
                // server's reply, not from the code.
                ObdarioRestClient.requestPayStatus(this, payOrderId, object : JSONResponseHandler() {
                    override fun onFailure(statusCode: Int, error: Throwable?) {

                    }

                    override fun onSuccess(jsonObject: JSONObject?) {
                        if (jsonObject == null) {
                            return
                        }
                        val data = jsonObject.optJSONObject("data")
                        // Stored as returned, in seconds; refreshPayOvertime multiplies it by 1000
                        // before comparing.
                        val time: Long = data.optLong("over_time")
                        UserInfoHelper.setOvertime(time)
                        UserInfoHelper.setUserVip(true)
                        Toast.makeText(this@PayPackageDialog, R.string.get_vip_pay, Toast.LENGTH_SHORT).show()
                        StatEx.onEvent("vip_dialog_pay_success", paySence.toString())
                        // Closing here ends the flow; a failed status request leaves the dialog
                        // open with no message.
                        finish()
                    }
                })

            }
            else -> {

            }
        }
    }

    private fun refreshPayOvertime() {
        val overtime = UserInfoHelper.getOvertime()
        // Expiry is kept in seconds and Date needs milliseconds. For example, 1,700,000,000
        // becomes 1,700,000,000,000.
        val valueDate = overtime * 1000
        val currentDate = DateUtils.getToday().time
        // The date is shown only while expiry is later than DateUtils.getToday(); a stored 0 or a
        // past expiry hides the line.
        if (currentDate < valueDate) {
            val overTimeStr = DateUtils.formatDate("yyyy-MM-dd", Date(valueDate))
            tvPayOvertime.text = getString(R.string.vip_over_time, overTimeStr)
            tvPayOvertime.visibility = View.VISIBLE
        } else {
            tvPayOvertime.visibility = View.GONE
        }
    }

    /**
     * 请求Banner和商品数据
     */
    private fun requestData() {
        // Stays visible until either callback hides it.
        lyLoading.visibility = View.VISIBLE
        val params = HashMap<String, String>()
        params["from"] = "1"
        ObdarioRestClient.getProductsInland(this, params, object : JSONResponseHandler() {
            override fun onFailure(statusCode: Int, error: Throwable?) {
                lyLoading.visibility = View.GONE
            }

            override fun onSuccess(jsonObject: JSONObject?) {
                // A response that arrives after the page is destroyed is dropped whole.
                if (isDestroyed) {
                    return
                }
                lyLoading.visibility = View.GONE

                if (jsonObject == null) {
                    return
                }
                val data = jsonObject.optJSONObject("data")

                //选中进入的页面banner
                var indexBanner = -1
                //轮播
                val productBanner = data.optJSONArray("productBanner")
                if (productBanner != null) {
                    bannerList = ArrayList()
                    val length = productBanner.length()
                    for (i in 0 until length) {
                        val productObj = productBanner.optJSONObject(i)
                        val productModel = BannerModel(productObj)
                        val bannerSrc = productModel.pic
                        if (bannerSrc != null) {
                            bannerList?.add(bannerSrc)
                            // When several banners share the entry scene's type, the last one
                            // wins. For types [2,5,2] with paySence 2, indexBanner ends at 2. The
                            // index counts only banners with a pic, so it points into bannerList
                            // and not into the JSON array.
                            if (productModel.type == paySence) {
                                indexBanner = bannerList!!.size - 1
                            }
                        }
                    }
                }

                //商品列表
                val productList = data.optJSONArray("productList")
                if (productList != null) {
                    // A fresh list replaces any earlier one.
                    this@PayPackageDialog.productList = ArrayList()
                    val length = productList.length()
                    for (i in 0 until length) {
                        val productObj = productList.optJSONObject(i)
                        this@PayPackageDialog.productList?.add(ProductModel(productObj))
                    }
                }
                // Products are drawn before the banner starts, so the selection shows as soon as
                // loading ends.
                refreshProduct()
                banner.setImages(bannerList)
                banner.setDelayTime(BANNER_DELAY_TIME)
                banner.start()
                // With a match, auto-play is stopped and the flag is set, so onResume will not
                // restart it and the matching banner stays put.
                if (indexBanner >= 0) {
                    isBannerStill = true
                    banner.stopAutoPlay()
                    banner.setCurrentItem(indexBanner)
                }
            }
        })
    }

    /**
     * 刷新选中状态套餐
     */
    private fun refreshProduct() {
        if (productList == null) {
            return
        }
        // The loop runs once per package view, three times, and reads productList at the same
        // index.
        productViewList!!.size.apply {
            for (i in 0 until this) {
                // Only the selected index gets choosedPic; every other position gets its plain
                // pic.
                val src = if (i == productSelected) productList?.get(i)?.choosedPic else {
                    productList?.get(i)?.pic
                }
                // dontAnimate stops a fade each time the selection changes, and DATA reads the
                // copies cachePaySrc stored.
                Glide.with(this@PayPackageDialog).load(src).dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA).into(productViewList!![i])
            }
        }
    }


    override fun onResume() {
        super.onResume()
        isResume = true
        StatEx.onEvent("page_dialog_vip_pay")//页面曝光时候调用
        StatEx.onEvent("page_vip_pay_from_page", paySence.toString())//Vip付款弹窗From来源
        // This restarts rotation on every resume, unless requestData stopped it for a
        // matching banner.
        if (!isBannerStill) {
            banner.startAutoPlay()
        }
    }

    override fun onPause() {
        super.onPause()
        isResume = false
        // Rotation pauses while the page is hidden and resumes in onResume unless isBannerStill is
        // set.
        banner.stopAutoPlay()
    }

    private fun initView() {
        ivDialogClose?.setOnClickListener {
            finish()
        }

        productViewList = ArrayList()
        productViewList?.add(payPackage0)
        productViewList?.add(payPackage1)
        productViewList?.add(payPackage2)
        // A tap on the package that is already selected starts payment. A tap on any other package
        // only moves the selection and redraws the images.
        val onPackageSelectListener = View.OnClickListener { v ->
            if (productViewList!![productSelected] == v) {
                payment()
                return@OnClickListener
            }
            // The clicked view is always one of the three in productViewList, so this gives 0, 1
            // or 2.
            val index = productViewList!!.indexOf(v)
            productSelected = index
            refreshProduct()
        }
        payPackage0.setOnClickListener(onPackageSelectListener)
        payPackage1.setOnClickListener(onPackageSelectListener)
        payPackage2.setOnClickListener(onPackageSelectListener)
        banner.setImageLoader(ImageBanerGlideLoader())

        btnPayPackage.setOnClickListener {
            payment()
        }
        btnPayPackage.text = if (UserInfoHelper.userIsVip(this)) getString(R.string.open_vip)
        else getString(R.string.open_vip)

        // Shows the current expiry when the page opens; it is not refreshed after a payment,
        // because that path closes the page.
        refreshPayOvertime()
    }

    private fun payment() {
        if (productList == null) {
            return
        }
        lyLoading.visibility = View.VISIBLE
        // The currently selected product is the one being ordered.
        val product = productList!![productSelected]
        //debug 或 beta 渠道下商品 id 固定为 3
        if (!BuildConfigWrapper.DEBUG && BuildConfigWrapper.FLAVOR!!.lowercase().contains("beta")) {
            product.id = 3
        } else if (BuildConfigWrapper.DEBUG) {
            product.id = 3
        }
        // On success the reply's data goes straight to WePayUtils.payment, and the result returns
        // through onNewIntent or onPayEvent.
        ObdarioRestClient.requestWxOrder(this, product.id, object : JSONResponseHandler() {
            override fun onFailure(statusCode: Int, error: Throwable?) {
                lyLoading.visibility = View.GONE
                // The error message is shown only while the page is in front.
                if (isResume) {
                    Toast.makeText(this@PayPackageDialog, error?.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onSuccess(jsonObject: JSONObject?) {
                lyLoading.visibility = View.GONE
                if (jsonObject == null) {
                    return
                }
                val data = jsonObject.optJSONObject("data")
                // Saved before the payment starts, because refreshPayStaus needs this order number
                // once the result comes back.
                payOrderId = data.optString("out_trade_no")
                WePayUtils.payment(this@PayPackageDialog, data)
            }
        })
    }
}
