/*
 * Fetches a filter group from the server, shows its gender, country and language options as tag
 * grids with an age range slider, and sends the chosen values on to LikeFilterActivity. onCreate
 * sets up the toolbar and then calls loadFilters, which shows a spinner, stores the response in
 * likeFilterSelect and only then builds the grids with setupFilterViews. Confirm checks a switch
 * in UserPrefs. If it is on, openResultWithFilters turns each grid's selected positions into ids
 * and starts the next screen; if not, a pay dialog opens and onActivityResult checks the switch
 * again. The slider listener writes selectMinAge and selectMaxAge, and openResultWithFilters reads
 * them.
 */
package language.chat.meet.talk.ui.chat.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.model.FilterModel
import com.obdario.common.model.LikeFilterSBean
import com.obdario.common.provider.StatEx
import com.obdario.common.weiget.flowlayout.FlowLayout
import com.obdario.common.weiget.flowlayout.TagAdapter
import com.obdario.common.weiget.flowlayout.TagFlowLayout
import app.router.RouteHelper
import app.base.BaseActivity
import app.call.action.UserPrefs
import app.util.AppConfig
import app.util.DisplayUtils
import app.util.PrefUtils
import app.util.PromoteManager
import app.util.ToolbarBuilder
import language.chat.meet.R
import language.chat.meet.talk.TalkConstants
import language.chat.meet.talk.widget.RangeSeekBar
import ui.immersion.ImmersionBar

/**
 * 选择想要更换的人
 */
@Route(path = "/app/change_filter")
class PreLikeSelectActivity : BaseActivity() {
    private lateinit var toolbar: Toolbar
    private lateinit var titleHelper: ToolbarBuilder
    /**
     * Stays null until loadFilters succeeds, and also when the response or its filterGroup is
     * null. While it is null, no grid gets an adapter and openResultWithFilters adds no list
     * extras.
     */
    private var likeFilterSelect: LikeFilterSBean.LikeFilterBean? = null
    /**
     * Tags per row in the gender and country grids. Positions 0, 1 and 2 form the first row;
     * position 3 starts the second, so it gets a top margin (3 >= 3) and no start margin (3 % 3 ==
     * 0).
     */
    val LINE_MAX_ITEM = 3

    /**
     * Stored as whole numbers; the slider's float values are truncated when they are copied here.
     */
    private var selectMinAge = DEFAULT_MIN_AGE.toInt()  //默认14
    private var selectMaxAge = DEFAULT_MAX_AGE.toInt()  // 默认60

    /**
     * Request code given to the pay dialog and matched in onActivityResult.
     */
    private val requestPay = 201

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        setContentView(R.layout.act_pre_like)
        setupToolbar()
        // Must run after setContentView, because setLoading and the callback look up views by id.
        loadFilters()
    }

    /**
     * Installs a fresh adapter on each grid from likeFilterSelect and sets the age text and slider
     * back to their defaults. The reset button calls it again, which rebuilds the grids from the
     * same data.
     */
    private fun setupFilterViews() {
        val itemHeight = DisplayUtils.dpToPx(this, 34F)
        // Tag width is one third of the screen width minus 60dp. On a 360px-wide screen at density
        // 1 this is (360 - 60) / 3 = 100px per tag.
        val itemWidth = DisplayUtils.getDisplayWidth(this) - DisplayUtils.dpToPx(this, 60F)
        val itemMarginStart = DisplayUtils.dpToPx(this, 10F)
        val itemMarginTop = DisplayUtils.dpToPx(this, 6F)
        likeFilterSelect?.genders?.let {
            val adapter: TagAdapter<FilterModel.Filter> = object : TagAdapter<FilterModel.Filter>(it) {
                override fun getView(parent: FlowLayout?, position: Int, t: FilterModel.Filter?): View {
                    val tv = LayoutInflater.from(this@PreLikeSelectActivity)
                        .inflate(R.layout.item_gender_layout,
                            findViewById<TagFlowLayout>(TalkConstants.ResIds.flowGenderLayout),
                            false) as TextView
                    // Only tags after the first in a row get a start margin, and only rows after
                    // the first get a top margin, so the grid has no outer gap.
                    val layoutParams = ViewGroup.MarginLayoutParams(itemWidth / 3, itemHeight)
                    if (position % LINE_MAX_ITEM != 0) {
                        layoutParams.marginStart = itemMarginStart
                    }
                    if (position >= LINE_MAX_ITEM) {
                        layoutParams.topMargin = itemMarginTop
                    }
                    tv.layoutParams = layoutParams
                    tv.text = t?.name ?: ""
                    return tv
                }
            }
            findViewById<TagFlowLayout>(TalkConstants.ResIds.flowGenderLayout).adapter = adapter
        }
        // Country tags use the same item layout and the same three-per-row sizing as the gender
        // tags.
        likeFilterSelect?.countrys?.let {
            val adapter =
                object : TagAdapter<FilterModel.Filter>(it) {
                    override fun getView(parent: FlowLayout?, position: Int, t: FilterModel.Filter?): View {
                        val tv = LayoutInflater.from(this@PreLikeSelectActivity)
                            .inflate(R.layout.item_gender_layout,
                                findViewById<TagFlowLayout>(TalkConstants.ResIds.flowGenderLayout),
                                false) as TextView
                        val layoutParams = ViewGroup.MarginLayoutParams(itemWidth / 3, itemHeight)
                        if (position % LINE_MAX_ITEM != 0) {
                            layoutParams.marginStart = itemMarginStart
                        }
                        if (position >= LINE_MAX_ITEM) {
                            layoutParams.topMargin = itemMarginTop
                        }
                        tv.layoutParams = layoutParams
                        tv.text = t?.name ?: ""
                        return tv
                    }
                }
            findViewById<TagFlowLayout>(TalkConstants.ResIds.flowCountryLayout).adapter = adapter
        }
        likeFilterSelect?.languages?.let {
            val adapter: TagAdapter<FilterModel.Filter> = object : TagAdapter<FilterModel.Filter>(it) {
                // Language entries change the background and text colour of their inner TextView
                // when they are selected and when they are unselected.
                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    view?.findViewById<TextView?>(TalkConstants.ResIds.tvLanguageItem)?.setBackgroundResource(R.drawable.txt_change_item_checked_bg)
                    view?.findViewById<TextView?>(TalkConstants.ResIds.tvLanguageItem)?.setTextColor(Color.parseColor("#7340D1"))
                }

                override fun unSelected(position: Int, view: View?) {
                    super.unSelected(position, view)
                    view?.findViewById<TextView?>(TalkConstants.ResIds.tvLanguageItem)?.setBackgroundResource(R.drawable.txt_change_item_bg)
                    view?.findViewById<TextView?>(TalkConstants.ResIds.tvLanguageItem)?.setTextColor(ResourcesCompat.getColor(resources, R.color.txt_color_desc, null))
                }

                override fun getView(parent: FlowLayout?, position: Int, t: FilterModel.Filter?): View {
                    val cl = LayoutInflater.from(this@PreLikeSelectActivity)
                        .inflate(R.layout.item_language_layout,
                            findViewById<TagFlowLayout>(TalkConstants.ResIds.flowGenderLayout),
                            false) as ViewGroup
                    // Language entries fill the full width, one per row, so every entry after the
                    // first gets a top margin.
                    val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    if (position > 0) lp.topMargin = itemMarginTop
                    cl.layoutParams = lp
                    cl.findViewById<TextView>(TalkConstants.ResIds.tvLanguageItem).text = t?.name ?: ""
                    return cl
                }
            }
            findViewById<TagFlowLayout>(TalkConstants.ResIds.flowLanguageLayout).adapter = adapter
        }
        findViewById<RangeSeekBar>(TalkConstants.ResIds.ageRangeSeekBar).setOnRangeChangedListener(
            object : RangeSeekBar.OnRangeChangedListener {
                // The float range is truncated, so a handle at 23.7 is recorded and shown as 23.
                override fun onRangeChanged(view: RangeSeekBar?, min: Float, max: Float) {
                    selectMinAge = min.toInt()
                    selectMaxAge = max.toInt()
                    findViewById<TextView>(TalkConstants.ResIds.tvAgeRange).text = "${selectMinAge} - ${selectMaxAge}"
                }
            })
        // The label and the slider both start at the companion defaults, which show as "14 - 60".
        findViewById<TextView>(TalkConstants.ResIds.tvAgeRange).text =
            "${DEFAULT_MIN_AGE.toInt()} - ${DEFAULT_MAX_AGE.toInt()}"
        findViewById<RangeSeekBar>(TalkConstants.ResIds.ageRangeSeekBar).setValue(DEFAULT_MIN_AGE, DEFAULT_MAX_AGE)

        findViewById<TextView>(TalkConstants.ResIds.tvReset).setOnClickListener {
            setupFilterViews()
            StatEx.onEvent("find_like_pre_reset")
        }

        findViewById<TextView>(TalkConstants.ResIds.tvConfirm).setOnClickListener {
            // This switch decides whether the filters are forwarded at once or the pay dialog is
            // shown first.
            val isVip = UserPrefs.ImSwitches.isSwitchOn( this)
            StatEx.onEvent("find_like_pre_ok")
            if(isVip) {
                openResultWithFilters()
            }else{
                RouteHelper.showPayDialog(this,"beautiful",8,requestPay)
                PromoteManager.reportActionType(this, 3)
            }
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        titleHelper = ToolbarBuilder(toolbar).setTitle(getString(R.string.txt_change_to)).hideRight()
            .setListener(object : ToolbarBuilder.ToolbarListener2 {
                override fun onBackClick() {
                    finish()
                }

                override fun onRightClick() {

                }
            })
        // The country section is hidden for this region, so its grid normally has no selection and
        // no country extra is sent.
        if (AppConfig.Region.isInland()) {
            findViewById<LinearLayout>(TalkConstants.ResIds.countryLayout).visibility = View.GONE
        }
    }

    /**
     * Only one of the spinner and the main content is visible at a time.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            findViewById<ProgressBar>(TalkConstants.ResIds.pageLoding).visibility = View.VISIBLE
            findViewById<LinearLayout>(TalkConstants.ResIds.llMainLayout).visibility = View.GONE
        } else {
            findViewById<ProgressBar>(TalkConstants.ResIds.pageLoding).visibility = View.GONE
            findViewById<LinearLayout>(TalkConstants.ResIds.llMainLayout).visibility = View.VISIBLE
        }
    }

    private fun loadFilters() {
        setLoading(true)
        NetworkManager.getInstance().getPreLikeFilter(object :
                ApiCallback<LikeFilterSBean>() {
                // The data is stored before setupFilterViews reads it, and the content is shown
                // only after the grids are built.
                override fun onSuccess(response: LikeFilterSBean?) {
                    this@PreLikeSelectActivity.likeFilterSelect = response?.filterGroup
                    setupFilterViews()
                    setLoading(false)
                }

                // The toast is shown only while the activity is alive, but the screen always
                // finishes on error.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    if (isActivityAlive()) Toast.makeText(this@PreLikeSelectActivity, R.string.toast_service_error, Toast.LENGTH_SHORT).show()
                    finish()
                }
            })
    }

    /**
     * For each grid, the selected positions pick Filter items by index, and their ids go into a
     * string-array extra only when at least one is chosen. For example, gender positions {0, 2}
     * send the ids of the first and third gender entries.
     */
    private fun openResultWithFilters() {
        val intent = Intent(this@PreLikeSelectActivity, LikeFilterActivity::class.java)
        val gi = findViewById<TagFlowLayout>(TalkConstants.ResIds.flowGenderLayout).selectedList
        val gl = likeFilterSelect?.genders
            ?.slice(gi)
            ?.map { it.id }?.toTypedArray()
        if (!gl.isNullOrEmpty()) {
            intent.putExtra("gender", gl)
        }

        // Ages are sent only if either bound differs from the default. A range of 18 to 60 adds
        // ["18", "60"]; 14 to 60 adds nothing.
        if (selectMinAge != DEFAULT_MIN_AGE.toInt() || selectMaxAge != DEFAULT_MAX_AGE.toInt()) {
            intent.putExtra("ages", arrayOf(selectMinAge.toString(), selectMaxAge.toString()))
        }
        val ci = findViewById<TagFlowLayout>(TalkConstants.ResIds.flowCountryLayout).selectedList
        val cl = likeFilterSelect?.countrys?.slice(ci)
            ?.map { it.id }
            ?.toTypedArray()
        if (cl != null && cl.isNotEmpty()) {
            intent.putExtra("country", cl)
        }
        val li = findViewById<TagFlowLayout>(TalkConstants.ResIds.flowLanguageLayout).selectedList
        val ll = likeFilterSelect?.languages?.slice(li)
            ?.map { it.id }
            ?.toTypedArray()
        if (ll != null && ll.isNotEmpty()) {
            intent.putExtra("lang", ll)
        }

        startActivity(intent)
        // The flag is stored once the result screen has been started, and this screen finishes so
        // that going back from the results does not return here.
        PrefUtils.putPref(this, "vip_show_filter", true)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored; the switch is checked again, so filters are forwarded only
        // if it turned on during the pay dialog.
        if (requestCode == requestPay) {
            if (UserPrefs.ImSwitches.isSwitchOn( this)) {
                openResultWithFilters()
            }
        }
    }

    /**
     * A page-view event is logged each time the screen comes to the front.
     */
    override fun onResume() {
        super.onResume()
        StatEx.onEvent("page_find_like_pre")
    }

    /**
     * The defaults are floats because RangeSeekBar.setValue takes floats. Integer comparisons use
     * toInt(), which gives 14 and 60.
     */
    companion object {
        val DEFAULT_MIN_AGE = 14F
        val DEFAULT_MAX_AGE = 60F
    }
}
