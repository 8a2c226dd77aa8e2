/*
 * Shows the home screen: a two-column grid of recommended people loaded from the server, a
 * collapsing header, entry tiles that open other pages, and a banner for the IM connection status.
 * On resume it chooses between a full load (initData, getGuessLike) and an in-place refresh
 * (refreshLikes). Both paths end in handleRecommendResult, which parses a MainModel, creates or
 * refills MainAdapter, offers the newbie guide and sets the view state through changeUIState.
 * isResume gates the callbacks, so responses and events arriving after onPause leave the views
 * alone. The EventBus subscription for IM status lives only between onResume and onPause.
 */
package language.chat.meet.talk.ui.talk.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnLayoutInflatedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.HighlightOptions
import com.obdario.common.adapter.RecyclerViewMargin
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.obdario.common.arouter.PageRouter
import com.obdario.common.dialog.FirstLabelSelectDialog
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.im.IMHelper
import com.obdario.common.im.login.LoginHelper
import com.obdario.common.model.IMStatusEvent
import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx
import com.obdario.common.utils.Lg
import com.obdario.common.utils.NetworkUtils
import com.obdario.common.utils.Preferences
import com.obdario.common.utils.ToolBarHelper

import language.chat.meet.talk.R
import language.chat.meet.talk.mvp.model.MainModel
import language.chat.meet.talk.ui.talk.adapter.MainAdapter
import language.chat.meet.talk.util.HeadCheckUtils
import language.chat.meet.talk.util.RenewalUtils
import language.chat.meet.talk.widget.dialog.TwoButtonDialog
import app.util.DisplayUtils
import app.util.DrawableHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 首页
 */
@Route(path = "/fragment/main")
class MainFragment : Fragment(), View.OnClickListener, MainAdapter.SwitchLikesListener, ToolBarHelper.ToolBarListener {

    /**
     * Inflated in onCreateView; being lateinit, any access before that throws.
     */
    private lateinit var root: View
    /**
     * Stays null until the first successful full load creates it. Later refreshes only refill it.
     */
    private var mAdapter: MainAdapter? = null
    /**
     * Last parsed recommendation data; needRefreshData reads its list to decide whether onResume
     * must reload.
     */
    private var mMainModel: MainModel? = null
    /**
     * Set only by refreshLikes and cleared in both of its callbacks; onSwitch ignores taps while
     * it is true.
     */
    private var isDataLoading: Boolean = false
    /**
     * Starts at -1. onResume calls refreshLikes instead of just restoring the normal state only
     * when this equals 0.
     */
    private var currendCountDown = -1
    private var isCounting: Boolean = false
    /**
     * True between onResume and onPause; callbacks that touch views return early when it is false.
     */
    private var isResume: Boolean = false

    /**
     * Only inflates and wires listeners; data is requested later in onResume.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_main, container, false)
        initView()
        return root
    }

    /**
     * Records the page view when the fragment becomes visible inside a pager; onResume records it
     * for the case where it is already visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            StatEx.onEvent("page_main_chat")
        }
    }

    override fun onResume() {
        // Registration here is undone in onPause, and the pair must stay balanced because EventBus
        // throws when the same subscriber is registered twice.
        EventBus.getDefault().register(this)
        super.onResume()
        isResume = true
        if (userVisibleHint) {
            StatEx.onEvent("page_main_chat")
        }
        // Example: on the first resume mMainModel is null, so initData(true) shows the loading
        // state; a later resume with a non-empty list keeps the data and only restores the normal
        // layout.
        if (needRefreshData()) {
            initData(true)
        } else {
            if (currendCountDown == 0) {
                refreshLikes()
            } else {
                changeUIState(UI_STATE_NORMAL)
            }
        }
        // The safe call skips this before the first load has created the adapter.
        mAdapter?.refreshPayStatus()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
        // From here on, network callbacks still in flight find isResume false and leave the UI
        // untouched.
        isResume = false
    }

    private fun initView() {
        // Both locals are captured by the listener below and keep their values between offset
        // callbacks.
        var scrollRange = 0
        var isHide = false

        root.findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {
                // The offset runs from 0 when expanded to minus totalScrollRange when collapsed.
                // For example, with a range of 300 and an offset of -300 the sum is 0, which means
                // fully collapsed.
                scrollRange = layout!!.totalScrollRange
                //appbar完全收缩
                if (scrollRange + i == 0) {
                    isHide = true
                    //更新顶部栏显示
                    updateCollapsingToolbar(isHide)
                } else if (isHide) {
                    // The isHide check makes this branch run only on the first offset after
                    // leaving the collapsed position, so the header is toggled once per transition
                    // rather than on every scroll step.
                    isHide = false
                    //更新顶部栏显示
                    updateCollapsingToolbar(isHide)
                }
            }
        })

        // Two columns; the span lookup set in handleRecommendResult lets an item with spanSize 2
        // take a whole row.
        root.findViewById<RecyclerView>(R.id.rvRecommendList).layoutManager = GridLayoutManager(activity!!, 2)
        // A 14 dp gap converted to pixels for the two-column margin decoration.
        val columnGap = DisplayUtils.dpToPx(activity!!, 14f)
        val divider = RecyclerViewMargin(columnGap, 2)
        root.findViewById<RecyclerView>(R.id.rvRecommendList).addItemDecoration(divider)
        // A zero change duration makes item updates from a refill apply without the change
        // animation.
        root.findViewById<RecyclerView>(R.id.rvRecommendList).itemAnimator!!.changeDuration = 0
        root.findViewById<View>(R.id.lyEmpty).setOnClickListener(this)
        root.findViewById<View>(R.id.lyNetWork).setOnClickListener(this)
        // Tapping the title row swaps the refresh icon for a spinner even when onSwitch skips a
        // busy request; the callbacks of the running request later call changeUIState, which
        // restores the icon.
        root.findViewById<LinearLayout>(R.id.llTitleRoot).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onSwitch()
                root.findViewById<ImageView>(R.id.imgTitleRefresh).visibility = View.GONE
                root.findViewById<ProgressBar>(R.id.switchLoadingView).visibility = View.VISIBLE
            }

        })
        // The four entry tiles are routed through onClick by view id.
        root.findViewById<LinearLayout>(R.id.meetYou).setOnClickListener(this)
        root.findViewById<LinearLayout>(R.id.findLike).setOnClickListener(this)
        root.findViewById<LinearLayout>(R.id.beautifuItem).setOnClickListener(this)
        root.findViewById<LinearLayout>(R.id.llChange).setOnClickListener(this)
    }

    /**
     * 更新顶部bar
     */
    private fun updateCollapsingToolbar(isHide: Boolean) {
        // The AppBar listener can still fire while paused, so header changes are dropped until
        // resumed.
        if (!isResume) {
            return
        }
        if (isHide) {
            root.findViewById<LinearLayout>(R.id.llHeader).visibility = View.INVISIBLE
        } else {
            root.findViewById<LinearLayout>(R.id.llHeader).visibility = View.VISIBLE
        }
    }

    /**
     * 指引页
     */
    private fun showGuide() {
        // getParam returns an untyped value, so it is cast. Once the guide has been skipped, it is
        // replaced by the head check, which runs only when shouldShowRenewalDialog reports false.
        if (Preferences.getParam(activity!!, "SKIP_NEWBIE_GUIDE", false) as Boolean) {
            if (!RenewalUtils.shouldShowRenewalDialog(activity!!)) {
                HeadCheckUtils.headCheckMain(activity!!)
            }
            return
        }
        // Declared before the options so the highlight's click listener can capture it and remove
        // the guide once it exists.
        var controller: Controller? = null
        val options = HighlightOptions.Builder()
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Tapping the highlighted tile opens the same filter page as the findLike
                        // tile and closes the guide without setting the skip preference.
                        PageRouter.openPage(activity!!, "/app/talk_filter")
                        controller?.remove()
                    }
                })
                .build()
        // handleRecommendResult calls showGuide after every successful load, so repeat display is
        // limited by this label's show count and by the skip preference.
        controller = NewbieGuide.with(this).setLabel("/app/main").setShowCounts(1)
                .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(root.findViewById<LinearLayout>(R.id.findLike),
                        HighLight.Shape.RECTANGLE, options)
                        .setBackgroundColor(DrawableHelper.getColorCompat(activity!!, R.color.black80))
                        .setLayoutRes(R.layout.view_guide_simple, R.id.imgSkip)
                        .setEverywhereCancelable(false)
                        .setOnLayoutInflatedListener(object : OnLayoutInflatedListener {
                            // This controller parameter shadows the outer variable and belongs to
                            // the inflated page.
                            override fun onLayoutInflated(view: View?, controller: Controller?) {
                                val v = view?.findViewById<ImageView>(R.id.imgSkip)
                                v?.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        Lg.d("dismiss guide view.")
                                        controller?.remove()
                                        // Only the skip button stores the preference that makes
                                        // later calls go straight to the head check.
                                        Preferences.setParam(activity!!, "SKIP_NEWBIE_GUIDE", true)
                                    }
                                })
                            }
                        })).build()
        // build() always assigns the controller, so the non-null assertion holds here.
        controller!!.show()
    }

    /**
     * 滚动到列表顶部
     */
    private fun scrollToTop() {
        // Requires the view to exist. GridLayoutManager extends LinearLayoutManager, so the cast
        // succeeds. The call jumps to the first item without animating.
        val rvRecommendList = view!!.findViewById<RecyclerView>(R.id.rvRecommendList)
        val layoutManager = rvRecommendList?.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(0, 0)
    }

    /**
     * 请求推荐数据
     */
    private fun initData(isShowLoading: Boolean) {
        // isShowLoading is true for the first load and for retry taps; only then does a failure
        // switch to the empty state, otherwise the screen stays as it was.
        if (isShowLoading) {
            changeUIState(UI_STATE_LOADING)
        }
        ObdarioRestClient.getGuessLike(activity!!, object : JSONResponseHandler() {
            override fun onFailure(statusCode: Int, error: Throwable?) {
                if (isShowLoading) {
                    changeUIState(UI_STATE_EMPTY)
                }
            }

            // reset = true rebuilds the adapter; the title is then switched to the "switch likes"
            // look.
            override fun onSuccess(response: JSONObject?) {
                handleRecommendResult(response, true)
                updateCountdownTitle()
            }
        })
    }

    /**
     * Returns before marking a load while paused, so isDataLoading is never left set by a skipped
     * call.
     */
    private fun refreshLikes() {
        if (!isResume) {
            return
        }
        isDataLoading = true
        ObdarioRestClient.refreshLikes(activity!!, object : JSONResponseHandler() {
            override fun onFailure(statusCode: Int, error: Throwable?) {
                // The error state keeps the existing list visible, unlike the empty state of a
                // failed full load.
                changeUIState(UI_STATE_ERROR)
                isDataLoading = false
            }

            override fun onSuccess(response: JSONObject?) {
                handleRecommendResult(response, false)
                isDataLoading = false
            }
        })
    }

    /**
     * reset selects between building a new adapter (full load) and refilling the current one
     * (switch). While paused the result is discarded entirely, including the state change.
     */
    private fun handleRecommendResult(jsonObject: JSONObject?, reset: Boolean) {
        if (!isResume) {
            return
        }
        if (jsonObject != null) {
            // A null response or a missing "data" object leaves model and adapter untouched, but
            // the UI state below is still applied.
            var recommendModal = jsonObject?.optJSONObject("data")
            if (recommendModal != null) {
                mMainModel = MainModel(recommendModal)
                if (reset) {
                    // The span lookup reads mMainModel at call time, so it follows later model
                    // replacements made by the refill path.
                    mAdapter = MainAdapter(activity!!, mMainModel, this)
                    mAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
                        override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
                            // Position indexes the current model's list. The adapter and the model
                            // are updated together, so the sizes match.
                            val modal: PersonBean = mMainModel!!.list.get(position)!!
                            return modal.spanSize
                        }
                    })
                    root.findViewById<RecyclerView>(R.id.rvRecommendList).adapter = mAdapter
                } else {
                    if (mAdapter != null) {
                        // If no adapter exists yet, only mMainModel changes and nothing is shown
                        // until a full load attaches one.
                        mAdapter!!.setNewInstance(mMainModel!!.list)
                    }
                }

                //刷新成功，展示指引页
                showGuide()
            }
        }
        // Both NORMAL and LIKE show the list and reset the title spinner; they differ only by name
        // here.
        if (reset) {
            changeUIState(UI_STATE_NORMAL)
        } else {
            changeUIState(UI_STATE_LIKE)
        }
    }

    private fun updateCountdownTitle() {
        if (!isResume) {
            return
        }
        // Puts the title into its "switch" look: tvDesc is marked selected, and the label, the
        // selector drawable and the color state list are applied.
        root.findViewById<TextView>(R.id.tvDesc).isSelected = true
        root.findViewById<TextView>(R.id.tvSkipWait).setText(R.string.txt_switch_likes)
        root.findViewById<ImageView>(R.id.imgTitleRefresh).setBackgroundResource(R.drawable.guess_like_switch_selector)
        root.findViewById<TextView>(R.id.tvSkipWait).setTextColor(DrawableHelper.getColorStateListCompat(activity!!, R.color.guess_like_switch_btn_selector))
    }

    /**
     * Delivered on the main thread so views can be changed directly; delivery only happens while
     * registered, between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMStatusChanged(imStatusEvent: IMStatusEvent) {
        if (!isResume) {
            return
        }
        // Each code sets the banner visibility, its text and whether it is clickable. 6206 and
        // 6208 also raise a non-cancelable dialog that either exits to the login page or clears
        // the stored login and reopens login.
        when (imStatusEvent.errorCode) {
            1 -> {
                // For code 1 the banner is never clickable and appears only when the network is
                // unavailable.
                root.findViewById<View>(R.id.includeImStatus)?.setOnClickListener(null)
                if (NetworkUtils.isAvailable(activity!!)) {
                    root.findViewById<View>(R.id.includeImStatus)?.visibility = View.GONE
                } else {
                    root.findViewById<View>(R.id.includeImStatus)?.visibility = View.VISIBLE
                    root.findViewById<TextView>(R.id.tvImDesc)?.text = getString(R.string.network_disconnected)
                }
            }
            6206 -> {
                // The local copy shadows the activity property, so the dialog listeners capture a
                // fixed non-null activity.
                val activity = activity
                if (activity != null) {
                    val dialog = TwoButtonDialog.newInstanceWithDesc(
                            getString(R.string.txt_offline_notice_title),
                            getString(R.string.txt_login_tips),
                            getString(R.string.txt_exit_app),
                            getString(R.string.txt_relogin)).setCancelableFlag(false).setListener(object : TwoButtonDialog.TwoButtonDialogListener {
                        override fun onLeftClick() {
                            LoginHelper.jumpToLoginAndExitApp(activity)
                            activity.finish()
                        }

                        override fun onRightClick() {
                            UserInfoHelper.clearUserLoginInfo()
                            LoginHelper.jumpToLoginPage(activity)
                        }
                    })
                    // Uses the platform fragmentManager of the activity, not the support manager
                    // used elsewhere in this class.
                    dialog.show(activity.fragmentManager, "sig_out_of_date_dialog")
                }
            }
            // 账号在其他设备登录
            6208 -> {
                // A clickable banner sends taps to onClick, which retries the IM login.
                root.findViewById<View>(R.id.includeImStatus)?.setOnClickListener(this)
                root.findViewById<View>(R.id.includeImStatus)?.visibility = View.VISIBLE
                root.findViewById<TextView>(R.id.tvImDesc)?.text = getString(R.string.txt_login_tips)
                val activity = activity
                if (activity != null) {
                    val dialog = TwoButtonDialog.newInstanceWithDesc(
                            getString(R.string.txt_offline_notice_title),
                            getString(R.string.txt_acount_login_another_device),
                            getString(R.string.txt_exit_app),
                            getString(R.string.txt_relogin)).setCancelableFlag(false).setListener(object : TwoButtonDialog.TwoButtonDialogListener {
                        override fun onLeftClick() {
                            LoginHelper.jumpToLoginAndExitApp(activity)
                            activity.finish()
                        }

                        override fun onRightClick() {
                            UserInfoHelper.clearUserLoginInfo()
                            LoginHelper.jumpToLoginPage(activity)
                        }
                    })
                    dialog.show(activity.fragmentManager, "kick_off_dialog")
                }
            }
            // Clears the banner fully, including its text and click handling.
            200 -> {
                root.findViewById<View>(R.id.includeImStatus)?.visibility = View.GONE
                root.findViewById<View>(R.id.includeImStatus)?.setOnClickListener(null)
                root.findViewById<TextView>(R.id.tvImDesc)?.text = ""
            }
            // Same banner as code 6208 but without the dialog.
            512 -> {
                root.findViewById<View>(R.id.includeImStatus)?.setOnClickListener(this)
                root.findViewById<View>(R.id.includeImStatus)?.visibility = View.VISIBLE
                root.findViewById<TextView>(R.id.tvImDesc)?.text = getString(R.string.txt_login_tips)
            }
            // Disconnected text shown unconditionally, with no tap action.
            6200 -> {
                root.findViewById<View>(R.id.includeImStatus)?.visibility = View.VISIBLE
                root.findViewById<View>(R.id.includeImStatus)?.setOnClickListener(null)
                root.findViewById<TextView>(R.id.tvImDesc)?.text = getString(R.string.network_disconnected)
            }
        }
    }

    /**
     * Dispatches by view id for the tiles, the retry layouts and the IM banner registered in
     * initView and onIMStatusChanged.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvTitle -> scrollToTop()
            R.id.lyNetWork, R.id.lyEmpty -> initData(true)
            R.id.includeImStatus -> {
                // The login result arrives later as an IMStatusEvent; meanwhile the banner shows
                // the relogin text.
                IMHelper.getInstance().loginIMIfNeeded(activity)
                view!!.findViewById<TextView>(R.id.tvImDesc)?.text = getString(R.string.txt_relogin_tips)
            }
            R.id.meetYou ->{
                // Users without labels are sent to the label picker first; only users with labels
                // reach the meet page.
                if(UserInfoHelper.getLabels().isEmpty()){
                    FirstLabelSelectDialog().show(activity!!.supportFragmentManager,"first_label_select")
                }else{
                    PageRouter.openPage(activity!!, "/app/meet")
                }

            }
            R.id.findLike -> PageRouter.openPage(activity!!, "/app/talk_filter")
            R.id.beautifuItem -> PageRouter.openPage(activity!!, "/app/beautiful")
            R.id.llChange -> PageRouter.openPage(activity!!, "/app/change_filter")
        }
    }

    /**
     * Each state sets the visibility of the whole group of views. Any exception is swallowed,
     * which silently skips the rest of that branch. LOADING does not touch the title icon or
     * spinner; every other state hides the spinner and shows the refresh icon again.
     */
    private fun changeUIState(state: Int) {
        when (state) {
            UI_STATE_LOADING ->
                try {
                    root.findViewById<RecyclerView>(R.id.rvRecommendList).visibility = View.GONE
                    root.findViewById<LinearLayout>(R.id.llHeader).visibility = View.GONE
                    root.findViewById<LinearLayout>(R.id.llTitle).visibility = View.GONE
                    root.findViewById<View>(R.id.lyLoading).visibility = View.VISIBLE
                    root.findViewById<View>(R.id.lyNetWork).visibility = View.GONE
                    root.findViewById<View>(R.id.lyEmpty).visibility = View.GONE
                } catch (e: Exception) {
                }
            UI_STATE_NORMAL -> {
                try {
                    root.findViewById<RecyclerView>(R.id.rvRecommendList).visibility = View.VISIBLE
                    root.findViewById<LinearLayout>(R.id.llHeader).visibility = View.VISIBLE
                    root.findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE
                    root.findViewById<View>(R.id.lyLoading).visibility = View.GONE
                    root.findViewById<View>(R.id.lyNetWork).visibility = View.GONE
                    root.findViewById<View>(R.id.lyEmpty).visibility = View.GONE
                    root.findViewById<ImageView>(R.id.imgTitleRefresh).visibility = View.VISIBLE
                    root.findViewById<ProgressBar>(R.id.switchLoadingView).visibility = View.GONE
                } catch (e: Exception) {
                }
            }
            UI_STATE_EMPTY ->
                try {
                    root.findViewById<RecyclerView>(R.id.rvRecommendList).visibility = View.GONE
                    root.findViewById<View>(R.id.lyLoading).visibility = View.GONE
                    root.findViewById<LinearLayout>(R.id.llHeader).visibility = View.GONE
                    root.findViewById<LinearLayout>(R.id.llTitle).visibility = View.GONE
                    root.findViewById<View>(R.id.lyNetWork).visibility = View.GONE
                    root.findViewById<View>(R.id.lyEmpty).visibility = View.VISIBLE
                    root.findViewById<ImageView>(R.id.imgTitleRefresh).visibility = View.VISIBLE
                    root.findViewById<ProgressBar>(R.id.switchLoadingView).visibility = View.GONE
                } catch (e: Exception) {
                }
            UI_STATE_NET_FAILED ->
                try {
                    root.findViewById<RecyclerView>(R.id.rvRecommendList).visibility = View.GONE
                    root.findViewById<LinearLayout>(R.id.llHeader).visibility = View.GONE
                    root.findViewById<LinearLayout>(R.id.llTitle).visibility = View.GONE
                    root.findViewById<View>(R.id.lyLoading).visibility = View.GONE
                    root.findViewById<View>(R.id.lyNetWork).visibility = View.VISIBLE
                    root.findViewById<View>(R.id.lyEmpty).visibility = View.GONE
                    root.findViewById<ImageView>(R.id.imgTitleRefresh).visibility = View.VISIBLE
                    root.findViewById<ProgressBar>(R.id.switchLoadingView).visibility = View.GONE
                } catch (e: Exception) {
                }
            UI_STATE_LIKE ->
                try {
                    root.findViewById<RecyclerView>(R.id.rvRecommendList).visibility = View.VISIBLE
                    root.findViewById<LinearLayout>(R.id.llHeader).visibility = View.VISIBLE
                    root.findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE
                    root.findViewById<View>(R.id.lyLoading).visibility = View.GONE
                    root.findViewById<View>(R.id.lyNetWork).visibility = View.GONE
                    root.findViewById<View>(R.id.lyEmpty).visibility = View.GONE
                    root.findViewById<ImageView>(R.id.imgTitleRefresh).visibility = View.VISIBLE
                    root.findViewById<ProgressBar>(R.id.switchLoadingView).visibility = View.GONE
                } catch (e: Exception) {
                }
            UI_STATE_ERROR ->
                try {
                    root.findViewById<RecyclerView>(R.id.rvRecommendList).visibility = View.VISIBLE
                    root.findViewById<LinearLayout>(R.id.llHeader).visibility = View.VISIBLE
                    root.findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE
                    root.findViewById<View>(R.id.lyLoading).visibility = View.GONE
                    root.findViewById<View>(R.id.lyNetWork).visibility = View.GONE
                    root.findViewById<View>(R.id.lyEmpty).visibility = View.GONE
                    root.findViewById<ImageView>(R.id.imgTitleRefresh).visibility = View.VISIBLE
                    root.findViewById<ProgressBar>(R.id.switchLoadingView).visibility = View.GONE
                } catch (e: Exception) {
                }
        }
    }

    /**
     * 切换推荐列表
     */
    override fun onSwitch() {
        // Prevents overlapping switch requests; the flag is cleared only by the callbacks of the
        // running refreshLikes.
        if (!isDataLoading) {
            StatEx.onEvent("main_change_refresh")
            refreshLikes()
        }
    }

    /**
     * True when nothing has been parsed yet or the list is empty. For example, an empty list from
     * the last response makes the next resume do a full load with the loading screen.
     */
    private fun needRefreshData(): Boolean {
        if (mMainModel != null) {
            if (!mMainModel!!.list.isEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * The toolbar callbacks are required by ToolBarHelper.ToolBarListener and do nothing here.
     */
    override fun onBackClick() {
    }

    override fun onCommitClick() {
    }

    /**
     * State codes passed to changeUIState; values not listed in its when branches change nothing.
     */
    companion object {

        const val UI_STATE_LOADING = 0
        const val UI_STATE_NORMAL = 1
        const val UI_STATE_EMPTY = 2
        const val UI_STATE_NET_FAILED = 3
        const val UI_STATE_LIKE = 4
        const val UI_STATE_ERROR = 5
    }
}
