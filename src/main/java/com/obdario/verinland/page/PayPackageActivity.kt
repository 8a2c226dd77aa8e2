/*
 * Shows VIP packages loaded from the server, lets the user pick one and pays for it through
 * WePayUtils, then confirms the order and marks the user as VIP. onCreate builds the views,
 * fetches banners and products, and registers for EventBus. Pay results reach refreshPayStaus
 * either as a PayEvent or as a new intent carrying ARG_PAY_STATUS. payOrderId is shared state:
 * payment stores the order number from the order request, and refreshPayStaus later sends it to
 * the status check. The companion's cachePaySrc fetches the same product data ahead of time so
 * that Glide already holds the images on disk.
 */
package com.obdario.verinland.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import ui.immersion.ImmersionBar
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.base.BaseFragmentActivity
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.PayEvent
import com.obdario.common.provider.StatEx
import app.util.DateUtils
import com.obdario.common.utils.ImageBanerGlideLoader
import com.obdario.common.utils.ToolBarHelper
import com.obdario.verinland.R
import com.obdario.verinland.model.ProductModel
import com.obdario.verinland.pay.WePayUtils
import com.youth.banner.Banner
import java.util.Date
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@Route(path = "/app/pre_vip_details")
class PayPackageActivity : BaseFragmentActivity() {

    /**
     * Auto-scroll interval passed to Banner.setDelayTime, in milliseconds, so slides advance every
     * three seconds.
     */
    private val BANNER_DELAY_TIME = 3000
    private lateinit var toolbar: Toolbar
    private var titleHelper: ToolBarHelper? = null
    /**
     * Both lists stay null until requestData parses a response, which is how refreshProduct and
     * payment tell that nothing has loaded yet.
     */
    private var bannerList: ArrayList<String>? = null
    private var productList: ArrayList<ProductModel>? = null

    /**
     * The three package image views, in the same order as productList, so view i shows product i.
     */
    private var productViewList: ArrayList<ImageView>? = null
    /**
     * Index of the highlighted package in both productViewList and productList; it starts at the
     * second of the three.
     */
    private var productSelected = 1
    /**
     * Order number from the last successful order request, sent by refreshPayStaus to ask the
     * server whether that payment went through.
     */
    private var payOrderId = ""
    /**
     * Analytics tag for the page the user came from; onCreate replaces a missing extra with the
     * default so later uses can assert non-null.
     */
    private var fromPage: String? = "unknow"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init()
        setContentView(R.layout.activity_pay_package)
        WePayUtils.init(this)
        fromPage = intent.getStringExtra("from_page")
        if(fromPage == null){
            fromPage = "unknow"
        }
        initView()
        requestData()
        // Paired with unregister in onDestroy so the bus keeps no reference to the activity after
        // it ends.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * MAIN thread mode runs the handler on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayEvent(payEvent: PayEvent) {
        this.refreshPayStaus(payEvent.code)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent ?: return
        // A relaunch carrying a pay status is a second route to the same check; a missing extra
        // gives -100, which is not 0 and so does nothing.
        refreshPayStaus(intent.getIntExtra(ARG_PAY_STATUS, -100))
    }

    /**
     * Only code 0 counts as paid; the server is then asked about payOrderId, and on a response the
     * expiry from data.over_time is stored, the user is marked VIP, success is logged with
     * fromPage and the page closes. Other codes, and failed status requests, leave the page
     * unchanged.
     */
    private fun refreshPayStaus(payStatus: Int) {
        //支付成功
        if(payStatus == 0) {
            ObdarioRestClient.requestPayStatus(this, this.payOrderId, object : JSONResponseHandler() {
                override fun onSuccess(jsonObject: JSONObject?) {
                    jsonObject ?: return
                    val data = jsonObject.optJSONObject("data")
                    val overtime = data.optLong("over_time")
                    UserInfoHelper.setOvertime(overtime)
                    UserInfoHelper.setUserVip(true)
                    Toast.makeText(this@PayPackageActivity, R.string.get_vip_pay, Toast.LENGTH_SHORT).show()
                    StatEx.onEvent("vip_pay_success", this@PayPackageActivity.fromPage!!)
                    finish()
                }

                override fun onFailure(statusCode: Int, error: Throwable?) {
                }
            })
        }
    }

    private fun refreshPayOvertime() {
        // The stored expiry is scaled from seconds to milliseconds to compare with Date times; for
        // example, 86400 becomes 86400000, one day after the epoch.
        val vipOverTime = UserInfoHelper.getOvertime() *1000
        // The expiry line is shown only while the expiry lies later than DateUtils.getToday();
        // otherwise it is hidden.
        if(DateUtils.getToday().time < vipOverTime) {
            val daySrc = DateUtils.formatDate("yyyy-MM-dd", Date(vipOverTime))
            findViewById<TextView>(R.id.tvPayOvertime).text = getString(R.string.vip_over_time, daySrc)
            findViewById<TextView>(R.id.tvPayOvertime).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvPayOvertime).visibility = View.GONE
        }
    }

    /**
     * Shows the loading layer, requests products with an empty parameter map, then fills
     * bannerList and productList and draws both.
     */
    private fun requestData() {
        findViewById<View>(R.id.lyLoading).visibility = View.VISIBLE
        ObdarioRestClient.getProductsInland(this, HashMap<String, String>(), object : JSONResponseHandler() {

            override fun onSuccess(response: JSONObject?) {
                // A response that arrives after the page is destroyed is ignored completely.
                if(isDestroyed) return

                findViewById<View>(R.id.lyLoading).visibility = View.GONE
                response ?: return

                val data = response.optJSONObject("data")
                // A response without an array leaves the matching list as it was, so missing
                // productList keeps payment returning early.
                data.optJSONArray("productBanner")?.let {

                    bannerList = ArrayList<String>()

                    for(index in 0 until it.length()) {
                        val obj = it.optJSONObject(index)
                        // optString never returns null, so every banner entry adds a string to the
                        // list.
                        obj.optString("pic")?.let {
                            bannerList?.add(it)
                        }
                    }
                }

                data.optJSONArray("productList")?.let {
                    productList = ArrayList<ProductModel>()
                    for(index in 0 until it.length()) {
                        // Products keep server order, so position i is drawn into the i-th package
                        // view.
                        productList?.add(ProductModel(it.optJSONObject(index)))
                    }
                }

                // Products are drawn first, then the banner starts with the collected URLs at the
                // set interval.
                refreshProduct()
                findViewById<Banner>(R.id.bannerView).setImages(bannerList)
                findViewById<Banner>(R.id.bannerView).setDelayTime(BANNER_DELAY_TIME)
                findViewById<Banner>(R.id.bannerView).start()
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                findViewById<View>(R.id.lyLoading).visibility = View.GONE
            }
        })
    }


    private fun refreshProduct() {
        productList ?: return

        // Iterates over the package views and takes the product at the same index from
        // productList.
        for(index in 0 until productViewList!!.size) {
            // The selected view gets choosedPic and the others pic; with productSelected 1, view 1
            // shows choosedPic while views 0 and 2 show pic.
            val srcPic = if (index == productSelected) {
                productList?.get(index)?.choosedPic
            } else {
                productList?.get(index)?.pic
            }

            // DiskCacheStrategy.DATA caches the downloaded source, the same strategy cachePaySrc
            // uses, so prefetched images can be served from disk here.
            Glide.with(this)
                    .load(srcPic)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(productViewList!![index])
        }
    }

    /**
     * Each resume logs a page view and the source page, and restarts the banner auto-play that
     * onPause stops.
     */
    override fun onResume() {
        super.onResume()
        StatEx.onEvent("page_vip_pay")
        StatEx.onEvent("page_vip_pay_from_page", fromPage!!)
        findViewById<Banner>(R.id.bannerView).startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        findViewById<Banner>(R.id.bannerView).stopAutoPlay()
    }

    private fun initView() {
        toolbar = findViewById(R.id.toolbar)
        titleHelper = ToolBarHelper(toolbar)
                .setTittle(getString(R.string.open_vip_title))
                .hideRightContent()
                .setToolbarListener(object : ToolBarHelper.ToolBarListener {
                    override fun onBackClick() {
                        finish()
                    }

                    override fun onCommitClick() {
                    }
                })

        productViewList = ArrayList()
        productViewList?.add(findViewById(R.id.payPackage0))
        productViewList?.add(findViewById(R.id.payPackage1))
        productViewList?.add(findViewById(R.id.payPackage2))

        // Tapping the package already highlighted starts payment; tapping another one only moves
        // the highlight to its index in productViewList and redraws, so paying for it takes a
        // second tap.
        val clickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {

                if(productViewList!![productSelected].equals(v)) {
                    payment()
                } else {
                    productSelected = productViewList!!.indexOf(v)
                    refreshProduct()
                }
            }
        }
        findViewById<ImageView>(R.id.payPackage0).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.payPackage1).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.payPackage2).setOnClickListener(clickListener)

        // The banner's image loader is set here, before requestData calls start on it.
        findViewById<Banner>(R.id.bannerView).setImageLoader(ImageBanerGlideLoader())
        //按钮点击事件
        findViewById<TextView>(R.id.btnPayPackage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                payment()
            }
        })

        findViewById<TextView>(R.id.btnPayPackage).text = if(UserInfoHelper.userIsVip(this)) getString(R.string.open_vip) else getString(R.string.open_vip)
        // The expiry line is computed once, when the views are built.
        refreshPayOvertime()
    }

    /**
     * Orders the highlighted product; on success it stores out_trade_no in payOrderId and hands
     * the whole data object to WePayUtils.payment, whose result arrives later through onPayEvent
     * or onNewIntent. It does nothing before products have loaded.
     */
    private fun payment() {
        productList ?: return

        findViewById<View>(R.id.lyLoading).visibility = View.VISIBLE

        val product = productList!![productSelected]
        ObdarioRestClient.requestWxOrder(this, product.id, object : JSONResponseHandler() {

            override fun onSuccess(jsonObject: JSONObject?) {
                findViewById<View>(R.id.lyLoading).visibility = View.GONE
                jsonObject?: return

                val data = jsonObject.optJSONObject("data")
                payOrderId = data.optString("out_trade_no")
                WePayUtils.payment(this@PayPackageActivity, data)
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                findViewById<View>(R.id.lyLoading).visibility = View.GONE
                // The error toast appears only while isResume is true.
                if(isResume) {
                    Toast.makeText(this@PayPackageActivity, error?.message, Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    companion object {

        /**
         * Intent extra key read by onNewIntent; a value of 0 means the payment succeeded.
         */
        const val ARG_PAY_STATUS = "ARG_PAY_STATUS"

        /**
         * Fetches the product data with the application context and downloads every banner pic
         * plus each product's pic and choosedPic into Glide's disk cache, so the page can later
         * draw them from disk; failures are ignored.
         */
        fun cachePaySrc(context: Context) {
            //请求数据
            val applicationContext = context.applicationContext
            ObdarioRestClient.getProductsInland(applicationContext, HashMap<String, String>(), object : JSONResponseHandler() {

                override fun onSuccess(response: JSONObject?) {
                    response ?: return

                    val data = response.optJSONObject("data")
                    // The target drops the drawable; these loads exist only to fill the disk
                    // cache.
                    val target = object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        }
                    }
                    data.optJSONArray("productBanner")?.let {
                        for(index in 0 until it.length()) {
                            val obj = it.optJSONObject(index)
                            obj.optString("pic")?.let {
                                Glide.with(applicationContext)
                                        .load(it)
                                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                                        .into(target)
                            }
                        }
                    }

                    data.optJSONArray("productList")?.let {
                        //缓存商品图
                        for(index in 0 until it.length()) {
                            val productModel = ProductModel(it.optJSONObject(index))
                            Glide.with(applicationContext)
                                    .load(productModel.pic)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .into(target)

                            Glide.with(applicationContext)
                                    .load(productModel.choosedPic)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .into(target)
                        }
                    }
                }

                override fun onFailure(statusCode: Int, error: Throwable?) {
                }
            })
        }

    }
}
