/*
 * Shows one of two people lists, chosen by the PAGE_IS_LIKE argument: people who liked the user,
 * or people who viewed the user. The matching helper fetches pages of persons into pageData.
 * updateViewState and showState then turn that data and the current VIP status into one visible
 * panel. VIP users get a scrolling list with pull-to-refresh and load-more paging, driven by the
 * nextSecond cursor. Non-VIP users get a blurred avatar teaser and a pay button. EventBus item
 * actions and sent-message events remove persons from the shared pageData.personList and push that
 * list back to the adapter. onCreateView must inflate root and assign mLikeSeeHelper before any
 * load or state change touches them.
 */
package language.chat.meet.talk.ui.demo

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.imv2.model.CustomTextMessage
import com.obdario.common.imv2.model.IMMessage
import com.obdario.common.model.LikeMePersonBean
import com.obdario.common.model.MsgSendEvent
import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx
import app.call.action.UserPrefs
import app.im.conversation.ImMessageManager
import app.im.conversation.ReadReceiptManager
import app.im.callback.MessageCallback
import app.im.push.BadgeManager
import app.router.RouteHelper
import app.util.ActivityUtils
import app.util.BlackListManager
import app.util.PrefUtils
import language.chat.meet.R
import language.chat.meet.talk.R.id as ResIds
import language.chat.meet.talk.ui.home.activity.LikeMeActivity
import language.chat.meet.talk.ui.seeline.PersonListAdapter
import language.chat.meet.talk.utils.LikeActionEvent
import language.chat.meet.talk.utils.VipStatusEvent
import language.chat.meet.talk.widget.someone.LikeMeRepository
import language.chat.meet.talk.widget.someone.LikeSeeHelper
import language.chat.meet.talk.widget.someone.SeeMeRepository
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import jp.wasabeef.glide.transformations.BlurTransformation
import org.json.JSONObject

/**
 * 喜欢我的 碰到过我的Fragment
 * Like Me Fragment - Display people who liked me or who viewed me
 */
class LikeMeFragment : Fragment(), LikeMeActivity.LikeMeActivityCallback {

    //view
    lateinit var root: View

    // 是否初始化数据
    // Initial data flag
    var isInitData: Boolean = false

    // 分页数据
    // Page data containing person list and pagination info
    var pageData: LikeMePersonBean? = null

    // 喜欢/看过我操作辅助类
    // Like/See helper for handling like/see actions and UI
    lateinit var mLikeSeeHelper: LikeSeeHelper

    // 列表适配器
    // List adapter for person list
    private var mAdapter: PersonListAdapter? = null

    // 是否是VIP状态
    // Whether current user is VIP
    private var isSuperVip = false

    // 是否是喜欢我界面
    // Whether this is Like Me page (vs See Me page)
    var isLikePage = true

    /**
     * 打招呼
     * Send say hi - sends the default greeting message to the person
     * @param item Person bean to say hi to
     */
    private fun sayHi(item: PersonBean) {
        val message = getString(R.string.default_message)
        // The helper reports a status to this lambda. The greeting is sent for any value other
        // than 100; with 100 nothing is sent here.
        BlackListManager.instance.checkSayHi(activity!!, item, "say_hi") { status: Int ->
            if (status != 100) {
                // The peer is cached with its auto-chat flag before the message goes out.
                ReadReceiptManager.cachePeer(item.identify, item.isAutoChat)
                val msg = CustomTextMessage(message, false)
                // Whether the greeting may be pushed offline follows the person's own
                // isOpenPushSayHi setting.
                msg.setOfflinePush(item.isOpenPushSayHi())
                ImMessageManager.instance.sendMessageNotifyOnComplete(
                    item.identify,
                    msg,
                    object : MessageCallback {
                        // Send errors are ignored. onLikeEvent has already removed the person from
                        // the list, and this path does not restore them.
                        override fun onError(errorCode: Int, errorMsg: String) {}
                        override fun onSuccess(msg: IMMessage) {
                            // The send completes asynchronously, so the fragment may have lost its
                            // activity by then; the null check guards the activity!! below.
                            if (activity == null) return
                            // This fragment is itself a subscriber, so onNewSendMessage also
                            // receives this event and removes the person if they are still listed.
                            EventBus.getDefault().post(MsgSendEvent(item))
                            BlackListManager.instance.openChat(activity!!, item)
                        }
                    })
            }
        }
    }

    /**
     * 加载数据
     * Load data from server - fetch like me / see me list
     */
    private fun loadData() {
        // State 1 only makes the spinner visible; the panels shown before stay visible until the
        // result picks a new state.
        showState(1)
        // "-1" asks for the first page. Load-more passes the stored nextSecond cursor instead.
        mLikeSeeHelper.fetchPersons(
            "-1",
            object : ApiCallback<LikeMePersonBean>() {
                override fun onFailure(e: Throwable?) {
                    super.onFailure(e)
                    // Callbacks can arrive after the activity is gone, so the method returns
                    // before touching root.
                    if (ActivityUtils.isActivityDead(activity)) {
                        return
                    }
                    // Ends any pull-to-refresh animation at once and marks it failed; onRefresh
                    // calls this method, so the spinner must be closed on both outcomes.
                    root.findViewById<SmartRefreshLayout>(ResIds.likemeRefreshLayout).finishRefresh(0, false)
                    // On failure VIP users see the VIP empty panel (2) and others the non-VIP
                    // empty panel (4), the same choice updateViewState makes for null data.
                    if (UserPrefs.ImSwitches.isSuperVip()) {
                        showState(2)
                    } else {
                        showState(4)
                    }
                }

                override fun onSuccess(data: LikeMePersonBean?) {
                    if (ActivityUtils.isActivityDead(activity)) return
                    // isInitData turns true only on success. Until then onResume never reloads,
                    // and the see page keeps retrying from setUserVisibleHint.
                    isInitData = true
                    // A null response replaces the old page data, and updateViewState treats it as
                    // empty.
                    pageData = data
                    updateViewState()

                    // List setup runs only for a VIP with a non-empty list. Otherwise the panel
                    // chosen by updateViewState stays, and the refresh layout keeps its previous
                    // configuration.
                    if (UserPrefs.ImSwitches.isSuperVip() && pageData != null && pageData!!.personList?.isNotEmpty() == true) {
                        val recyclerView = root.findViewById<RecyclerView>(ResIds.rvLikeMeList)
                        // The adapter is created once and reused on later refreshes, where
                        // updateList replaces its contents.
                        if (mAdapter == null) {
                            recyclerView.layoutManager =
                                LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
                            mAdapter = mLikeSeeHelper.createListView(activity!!)
                            recyclerView.adapter = mAdapter
                        }
                        recyclerView.setFocusable(false)
                        // The adapter gets the same list object that pageData holds; the event
                        // handlers edit that list in place and then call updateList again.
                        mAdapter!!.updateList(pageData!!.personList!!)
                        val count = if (mAdapter != null) mAdapter!!.itemCount else 0
                        notifyActivity(count > 0)
                        // Refresh and load-more listeners are set again after every successful
                        // first-page load, so they read the new cursor.
                        setupRefreshLayout()
                        root.findViewById<SmartRefreshLayout>(ResIds.likemeRefreshLayout).finishRefresh(0, true)
                    }
                }
            })
    }

    /**
     * 跳转会员充值
     * Open VIP payment screen
     */
    private fun openVip() {
        // The sticky VIP event marks a pay flow as opened but not paid. Because it is sticky,
        // subscribers that register later still receive it.
        val event = VipStatusEvent()
        event.setPaySuccess(false)
        event.setOpenPay(true)
        EventBus.getDefault().postSticky(event)
        // The like page passes 9 and "like_me", the see page 10 and "see_me"; 100 is passed the
        // same on both.
        val code = if (isLikePage) 9 else 10
        val value = if (isLikePage) "like_me" else "see_me"
        RouteHelper.showPayDialog(activity!!, value, code, 100)
    }

    /**
     * 刷新界面
     * Notify parent activity about data state change
     * @param hasData Whether current page has data
     */
    private fun notifyActivity(hasData: Boolean) {
        // Copying the activity into a local val lets the is-check smart-cast it to LikeMeActivity.
        // Any other host gets no notification.
        val activity = activity
        if (activity is LikeMeActivity) {
            activity.setHasData(hasData)
        }
    }

    /**
     * 设置下拉刷新组件
     * Setup refresh layout with load more callback
     */
    private fun setupRefreshLayout() {
        val id = ResIds.likemeRefreshLayout
        // Pull-to-refresh and load-more are enabled only when the page carries a non-empty
        // nextSecond cursor; otherwise the last branch switches both off.
        if (pageData != null && !TextUtils.isEmpty(pageData!!.nextSecond)) {
            val hasNext = pageData?.nextSecond?.isNotEmpty() ?: false
            if (hasNext) {
                root.findViewById<SmartRefreshLayout>(id).setEnableLoadMore(true)
                root.findViewById<SmartRefreshLayout>(id)
                    .setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
                        override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                            // The cursor is read when each load-more fires, so the value stored by
                            // the previous successful page is used.
                            val nextSecond = pageData!!.nextSecond!!
                            mLikeSeeHelper.fetchPersons(
                                nextSecond,
                                object : ApiCallback<LikeMePersonBean>() {
                                    override fun onFailure(e: Throwable?) {
                                        super.onFailure(e)
                                        // On failure the spinner is closed as failed and the
                                        // cursor is left unchanged, so the next pull asks for the
                                        // same page again.
                                        root.findViewById<SmartRefreshLayout>(id)
                                            .finishLoadMore(0, false, false)
                                    }

                                    override fun onSuccess(data: LikeMePersonBean?) {
                                        // The load is reported as successful without flagging the
                                        // end of data; switching load-more off is handled below.
                                        root.findViewById<SmartRefreshLayout>(id)
                                            .finishLoadMore(0, true, false)
                                        // Only a non-empty page extends the list and advances the
                                        // cursor. For example, 20 held persons plus a page of 10
                                        // with cursor "x" gives 30 persons and cursor "x". An
                                        // empty page keeps the old cursor.
                                        if ((data?.personList?.size ?: 0) > 0) {
                                            if (pageData != null && pageData!!.personList != null) {
                                                pageData!!.personList!!.addAll(data!!.personList!!)
                                            }
                                            if (pageData != null) {
                                                pageData!!.nextSecond = data!!.nextSecond
                                            }
                                        }
                                        // An empty cursor in the response ends paging; a null
                                        // response leaves load-more enabled.
                                        if (data != null && TextUtils.isEmpty(data.nextSecond)) {
                                            root.findViewById<SmartRefreshLayout>(id).setEnableLoadMore(false)
                                        }

                                        // mAdapter already exists here, because this listener is
                                        // only installed from loadData after the adapter was
                                        // created.
                                        if (UserPrefs.ImSwitches.isSuperVip() && pageData != null &&
                                            pageData!!.personList!!.isNotEmpty()
                                        ) {
                                            root.findViewById<RecyclerView>(ResIds.rvLikeMeList)
                                                .setFocusable(false)
                                            mAdapter!!.updateList(pageData!!.personList!!)
                                            val count =
                                                if (mAdapter != null) mAdapter!!.itemCount else 0
                                            notifyActivity(count > 0)
                                        }
                                    }
                                })
                        }
                    })
            } else {
                root.findViewById<SmartRefreshLayout>(id).setEnableLoadMore(false)
            }
            // Pulling down restarts from the first page through loadData, which replaces pageData.
            root.findViewById<SmartRefreshLayout>(id).setEnableRefresh(true)
            root.findViewById<SmartRefreshLayout>(id)
                .setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                    override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                        loadData()
                    }
                })
        } else {
            root.findViewById<SmartRefreshLayout>(id).setEnableLoadMore(false)
            root.findViewById<SmartRefreshLayout>(id).setEnableRefresh(false)
        }
    }

    /**
     * 喜欢操作
     * Like/Dislike action - send like action to server
     * @param item Person bean to like/dislike
     * @param isLike Whether to like or cancel like
     * @param callback HTTP callback
     */
    private fun slideLike(
        item: PersonBean,
        isLike: Boolean,
        callback: HttpCallback
    ) {
        // Sends like=1 or like=0, the person's pid as luid, and a fixed source tag to api/slide.
        // How the result is handled is left to the caller's callback.
        val uid = item.pid
        val params = HashMap<String, String>()
        params["like"] = (if (isLike) 1 else 0).toString()
        params["luid"] = uid.toString()
        params["from"] = "someone_like"
        NetworkManager.getInstance().getApiWithParams(activity, "api/slide", params, callback)
    }

    /**
     * Put a person back at the top of the list when their action could not be sent
     */
    private fun restorePerson(item: PersonBean) {
        // This runs from network failure callbacks, which may arrive after the activity is gone.
        if (ActivityUtils.isActivityDead(activity)) return
        val list = pageData?.personList ?: return
        // The contains check keeps a person from being listed twice if they are already back, for
        // example after a reload. Otherwise they go to the top: a failed action on A with list [B,
        // C] gives [A, B, C].
        if (!list.contains(item)) {
            list.add(0, item)
            mAdapter?.updateList(list)
        }
    }

    /**
     * 设置UI状态
     * Update view state based on data and VIP status
     */
    private fun updateViewState() {
        // With no data the empty panel is shown, as after a failed load.
        if (pageData == null) {
            // Null data maps to the same empty panels as a failed load.
            showState(if (UserPrefs.ImSwitches.isSuperVip()) 2 else 4)
            return
        }

        // VIP用户状态判断
        // VIP user state determination
        if (UserPrefs.ImSwitches.isSuperVip()) {
            // VIP users get state 5 (list) when persons exist, otherwise state 2. Non-VIP users
            // get state 3 (teaser) or state 4 (empty).
            if (pageData?.personList != null && pageData!!.personList!!.isNotEmpty()) {
                showState(5)
            } else {
                showState(2)
            }
        } else {
            // 非VIP用户状态判断
            // Non-VIP user state determination
            if (pageData?.personList != null && pageData!!.personList!!.isNotEmpty()) {
                showState(3)
            } else {
                showState(4)
            }
        }
    }

    /**
     * 显示数据状态
     * Show different UI states based on data availability
     * @param state 1 loading, 2 VIP without data, 3 non-VIP with data, 4 non-VIP without data, 5 list
     */
    fun showState(state: Int) {
        // Every state except 1 first hides the spinner and all panels, then shows only its own
        // panel; an unknown value leaves everything hidden.
        if (state == 1) {
            root.findViewById<ProgressBar>(ResIds.loadingView).visibility = View.VISIBLE
        } else {
            root.findViewById<ProgressBar>(ResIds.loadingView).visibility = View.GONE
            root.findViewById<LinearLayout>(ResIds.layoutNoDataVip).visibility = View.GONE
            root.findViewById<LinearLayout>(ResIds.layoutNoVip).visibility = View.GONE
            root.findViewById<RecyclerView>(ResIds.rvLikeMeList).visibility = View.GONE
            root.findViewById<SmartRefreshLayout>(ResIds.likemeRefreshLayout).visibility = View.GONE
            root.findViewById<LinearLayout>(ResIds.mNoDataNoVipLayout).visibility = View.GONE
            root.findViewById<LinearLayout>(ResIds.mNoVipLayout).visibility = View.GONE
            // Images and texts come from the helper, so the like and see pages show different
            // wording through their repositories.
            val emptyState = mLikeSeeHelper.getEmptyState(activity!!)
            when (state) {
                1 -> {
                    root.findViewById<ProgressBar>(ResIds.loadingView).visibility = View.VISIBLE
                }

                2 -> {
                    root.findViewById<LinearLayout>(ResIds.layoutNoDataVip).visibility = View.VISIBLE
                    root.findViewById<ImageView>(ResIds.ivNoDataVipImage)
                        .setImageResource(emptyState.getImageRes())
                    root.findViewById<TextView>(ResIds.tvNoDataVipTitle)
                        .text = emptyState.getNoDataVipTitle()
                    root.findViewById<TextView>(ResIds.tvNoDataVipDesc)
                        .text = emptyState.getNoDataVipDesc()
                }

                5 -> {
                    root.findViewById<RecyclerView>(ResIds.rvLikeMeList).visibility = View.VISIBLE
                    root.findViewById<SmartRefreshLayout>(ResIds.likemeRefreshLayout).visibility = View.VISIBLE
                }

                3 -> {
                    val dataList = pageData!!.personList
                    root.findViewById<LinearLayout>(ResIds.layoutNoVip).visibility = View.VISIBLE
                    root.findViewById<ImageView>(ResIds.ivNoVipImage).setImageResource(emptyState.getImageRes())
                    root.findViewById<LinearLayout>(ResIds.mNoVipLayout).visibility = View.VISIBLE

                    // The badge count is chosen per page: bcount on the like page, scount on the
                    // see page.
                    val badgeBean = if (isLikePage) {
                        BadgeManager.getBadgeModel()?.bcount
                    } else {
                        BadgeManager.getBadgeModel()?.scount
                    }
                    // A badge count wins over the loaded list size. With no badge and 7 loaded
                    // persons, the title shows 7; with no list either, it shows 0.
                    val total = badgeBean ?: dataList?.size ?: 0
                    root.findViewById<TextView>(ResIds.tvLikeYouTitle).text =
                        String.format(emptyState.getLikeYouTitleFormat(), total)
                    // The server's message is shown, or an empty text when none is sent.
                    val message = pageData?.message ?: ""
                    root.findViewById<TextView>(ResIds.tvLikeYouDesc).text = message
                    root.findViewById<TextView>(ResIds.btnOpenVip).text = emptyState.getOpenVipButtonText()
                    // The click listener is set again each time state 3 is shown, replacing the
                    // previous one.
                    root.findViewById<TextView>(ResIds.btnOpenVip).setOnClickListener {
                        openVip()
                    }
                    fillNoVipPersons(root.findViewById<LinearLayout>(ResIds.layoutNoVipPerson))
                }

                // The non-VIP empty state shows no count and no avatars, only a title and the pay
                // button.
                4 -> {
                    root.findViewById<LinearLayout>(ResIds.layoutNoVip).visibility = View.VISIBLE
                    root.findViewById<ImageView>(ResIds.ivNoVipImage).setImageResource(emptyState.getImageRes())
                    root.findViewById<LinearLayout>(ResIds.mNoDataNoVipLayout).visibility = View.VISIBLE
                    root.findViewById<TextView>(ResIds.tvNoDataNoVipTitle)
                        .text = emptyState.getNoVipTitle()
                    root.findViewById<TextView>(ResIds.btnOpenVipNoBtn)
                        .text = emptyState.getNoVipButtonText()
                    root.findViewById<TextView>(ResIds.btnOpenVipNoBtn).setOnClickListener {
                        openVip()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * 填充未付费或未开通单身会员身份的 - 头像资料
     * Fill person avatars for non-VIP users - display blurred images
     * @param view Container layout for person avatars
     */
    fun fillNoVipPersons(view: LinearLayout) {
        // Clearing first keeps repeated calls from state 3 from stacking extra avatar views.
        view.removeAllViews()

        val layoutInflater = LayoutInflater.from(activity!!)
        // State 3 is chosen only for a non-empty list, which the non-null assertions here rely on.
        val listData = pageData!!.personList!!
        val badgeBean = if (isLikePage) {
            BadgeManager.getBadgeModel()?.bcount
        } else {
            BadgeManager.getBadgeModel()?.scount
        }
        // A non-zero preference value gives blur radius 12; the value 0 gives radius 1. The
        // preference defaults to 1.
        val value = PrefUtils.getAppPref(
            "ONLINE_SEE_LIKE_BLUR_SWITCH", 1
        ) as Int
        val radius: Int = if (value != 0) 12 else 1
        // The same total as the state-3 title: the badge count if present, else the list size.
        val total = badgeBean ?: listData.size

        // At most four children are added. Indices 0 to 2 become blurred avatars, index 3 becomes
        // the "+N" tile, and index 4 stops the loop. With 2 persons only two avatars appear and no
        // tile.
        for (j in listData.indices) {
            if (j == 4) break
            if (view.childCount < 3) {
                val subView = layoutInflater.inflate(R.layout.item_like_no_vip_person, null)
                view.addView(subView)
                val item = listData[j]
                // The person's pic is blurred and circle-cropped; their img is loaded as-is into
                // the second image view.
                Glide.with(activity!!).load(item.pic).apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(BlurTransformation(radius, 1), CircleCrop())
                    )
                ).into(subView.findViewById<ImageView>(ResIds.ivNoVipAvatar))
                Glide.with(activity!!).load(item.img)
                    .into(subView.findViewById<ImageView>(ResIds.ivNoVipCounter))
            } else {
                val subView = layoutInflater.inflate(R.layout.item_like_no_vip_more, null)
                view.addView(subView)
                val tvNum = subView.findViewById<TextView>(ResIds.tvLikeNumber)
                // The tile shows the total minus the three avatars shown; for example, a badge
                // count of 10 gives "+7".
                tvNum.text = "+" + (total - 3)
            }
        }
    }

    /**
     * 删除旧的数据
     * Delete the entries up to the last one's expiry time on the server and clear the list
     */
    override fun refreshCountdown() {
        // The last entry's etime is the cutoff sent to the server. With an empty list or a
        // non-positive etime, no request is made.
        val lastData = pageData?.personList?.lastOrNull()
        val lastETime = lastData?.etime ?: 0L
        if (lastETime > 0) {
            mLikeSeeHelper.deleteAll(
                activity!!,
                lastETime,
                object : HttpCallback {
                    override fun onFailure(code: Int, throwable: Throwable?) {}
                    override fun onSuccess(response: JSONObject?) {
                        // The code is read from status.code. A missing field yields -1, so only an
                        // explicit 0 clears the list.
                        val status = response?.optJSONObject("status")?.optInt("code") ?: -1

                        if (status == 0 && !ActivityUtils.isActivityDead(activity)) {
                            // The list is cleared in place, and state 4 is shown whether or not
                            // the user is VIP.
                            pageData?.personList?.clear()
                            mAdapter?.updateList(pageData!!.personList!!)
                            showState(4)
                        }
                    }
                })
        }
    }

    /**
     * 获取人员列表长度
     * Get current person list size
     * @return Size of person list
     */
    override fun getPersonCount(): Int {
        // Returns 0 when nothing has been loaded.
        return pageData?.personList?.size ?: 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is registered from onCreate until onDestroy. Any pending sticky
        // LikeActionEvent is delivered during registration, while pageData is still null, so
        // onLikeEvent removes it and returns.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        root = inflater.inflate(
            R.layout.fragment_likeme, container, false
        )
        // A missing argument defaults to the like page.
        isLikePage = arguments?.getBoolean("PAGE_IS_LIKE") ?: true
        // This VIP snapshot is compared in onResume to detect a status change.
        isSuperVip = UserPrefs.ImSwitches.isSuperVip()

        // 初始化喜欢看过的仓库类
        // Initialize like/see repository - LikeMeRepository for like page, SeeMeRepository for see page
        mLikeSeeHelper = if (isLikePage) LikeMeRepository() else SeeMeRepository()

        // 喜欢我页面加载数据 看过我界面懒加载数据
        // Load data immediately for like page, lazy load for see page
        if (isLikePage) {
            // The see page waits for setUserVisibleHint to start its first load.
            loadData()
        }
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 列表项操作事件监听
     * Handle item action events (like, say hi, cancel)
     * @param event LikeActionEvent of the item
     */
    @Subscribe(sticky = true)
    fun onLikeEvent(event: LikeActionEvent) {
        // The sticky event is removed at once so it is handled only once and not redelivered to a
        // later subscriber.
        EventBus.getDefault().removeStickyEvent(event)
        if (pageData?.personList == null) return

        // 查找数据 根据pid
        // Find the person by pid from the person list
        var curData: PersonBean? = null
        for (item in pageData!!.personList!!) {
            // The pid is compared as a string against the event's targetPid; the first match wins.
            if (item.pid.toString() == event.targetPid) {
                curData = item
                break
            }
        }
        // An event whose pid is not in this list is ignored, and the list is left unchanged.
        if (curData == null) return

        // Process event based on action type
        when (event.action) {
            // 喜欢处理
            // Like action - send like to server
            "ARG_CONTROL_LIKE" -> {
                StatEx.onEvent("LIKEME_ITEM_LIKE")
                // A failed request puts the person back at the top of the list. Success needs no
                // action, because the person is removed below.
                slideLike(curData, true, object : HttpCallback {
                    override fun onFailure(code: Int, throwable: Throwable?) {
                        restorePerson(curData!!)
                    }

                    override fun onSuccess(response: JSONObject?) {
                    }
                })
            }

            // 取消喜欢
            // Cancel like action - remove like from server
            "ARG_CONTROLCANCEL" -> {
                StatEx.onEvent("LIKEME_ITEM_CANCEL")
                slideLike(curData, false, object : HttpCallback {
                    override fun onFailure(code: Int, throwable: Throwable?) {
                        restorePerson(curData!!)
                    }

                    override fun onSuccess(response: JSONObject?) {
                    }
                })
            }

            // 发送默认消息 移除喜欢 专属逻辑
            // Say hi action - send default message and remove from list
            "ARG_CONTROLSAYHI" -> {
                StatEx.onEvent("LIKEME_ITEM_SAY_HI")
                // Events with any other action string still reach the removal below.
                sayHi(curData)
            }
        }

        // 移除item
        // Remove the processed person from list and update adapter
        pageData!!.personList!!.remove(curData)
        mAdapter?.updateList(pageData!!.personList!!)
    }

    /**
     * 发送消息后 删除item
     * Handle new message sent event - remove person from list
     * @param msg MsgSendEvent containing target person
     */
    @Subscribe
    fun onNewSendMessage(msg: MsgSendEvent) {
        // The match is by pid against the event's person, not by object identity, so a copy of the
        // bean still matches.
        var curPerson: PersonBean? = null
        if (pageData != null && pageData!!.personList != null) {
            for (item in pageData!!.personList!!) {
                if (item.pid == msg.p.pid) {
                    curPerson = item
                    break
                }
            }
        }
        // Without a match the list and the adapter are left alone.
        if (curPerson != null) {
            pageData?.personList?.remove(curPerson)
            mAdapter?.updateList(pageData!!.personList!!)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A reload happens only when VIP status changed since the last snapshot and a first load
        // has succeeded. Updating the snapshot here makes the reload happen once per change.
        if (isSuperVip != UserPrefs.ImSwitches.isSuperVip()) {
            if (isInitData) {
                isSuperVip = UserPrefs.ImSwitches.isSuperVip()
                loadData()
            }
        }
    }

    /**
     * Lazy-load the see-me page and log page views when the fragment becomes visible
     * @param isVisibleToUser Whether fragment is visible to user
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Until a load has succeeded, every call on the see page starts loadData, even when
        // isVisibleToUser is false.
        if (!isLikePage && !isInitData) {
            loadData()
        }
        // Page-view statistics are logged only when the page becomes visible, with a separate
        // event for each page.
        if (isVisibleToUser) {
            if (isLikePage) {
                StatEx.onEvent("PAGE_LIKE_ME")
            } else {
                StatEx.onEvent("PAGE_SEE_ME")
            }
        }
    }
}
