/*
 * Shows the chat tab: a RecyclerView of conversation rows supplied by ConversationManager, topped
 * by fixed header rows, plus a banner that tracks IM connection state and a badge view for likes.
 * onCreateView inflates the layout and builds the adapter through initViews. It then registers
 * refreshCallback and requests a refresh. Each delivered list is rebuilt by buildItemList and
 * pushed into the adapter, after which toggleEmptyView swaps the list and the empty view. EventBus
 * is registered in onCreate and unregistered in onDestroy, so handlers that touch rootView rely on
 * the view having been inflated, and badge binding follows both onResume/onPause and
 * setUserVisibleHint.
 */
package language.chat.meet.talk.ui.chatlist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ListRecyclerAdapter
import app.call.action.PersonRepository
import app.im.callback.PersonListListener
import app.im.conversation.AppContextHelper
import app.im.conversation.ConversationManager
import app.im.conversation.ReadReceiptManager
import app.im.model.MessageReadEvent
import app.im.push.BadgeManager
import app.router.ActivityRouter
import app.util.ActivityUtils
import app.util.NetworkUtils
import app.util.NotificationUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.model.IMStatusEvent
import com.obdario.common.model.MsgSendEvent
import com.obdario.common.model.NotifyCloseEvent
import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx
import com.obdario.common.weiget.LikeBadgeView
import language.chat.meet.R
import language.chat.meet.talk.TalkConstants
import language.chat.meet.talk.ui.chatlist.adapter.ApplyListAdapter
import language.chat.meet.talk.ui.chat.activity.ChatApplysActivity
import language.chat.meet.talk.ui.chat.activity.ChatMessageActivity
import language.chat.meet.talk.ui.talk.DoubleClickListener
import language.chat.meet.talk.ui.my.activity.FriendSayHiActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/fragment/chat")
class ChatListFragment : Fragment(), ListRecyclerAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Created in initViews and null until then, so every use goes through ?. or, in
     * onNotifyCloseEvent, !! after an items check.
     */
    private var adapter: ApplyListAdapter? = null
    /**
     * Inflated in onCreateView; lateinit, so reading it earlier throws, which is why
     * setUserVisibleHint checks isInitialized first.
     */
    private lateinit var rootView: View
    /**
     * Set in onCreateView from shouldShowNotifyLine, then overwritten in buildItemList with
     * checkNotifySwitch whenever the notify row is added.
     */
    var isNotifySwitch = false

    /**
     * Handed to ConversationManager in onCreateView and receives the full conversation list on
     * each refresh.
     */
    val refreshCallback = object : PersonListListener {
        override fun onPersonsReceived(personBeans: ArrayList<PersonBean>) {
            // Returns when the fragment is detached, because buildItemList dereferences context
            // with !!.
            if (context == null) return
            AppContextHelper.log(
                "ChatsFragment#onNewConversationList",
                "refresh the list"
            )
            // Replaces all adapter items with the header rows followed by the received persons.
            adapter?.setItems(buildItemList(personBeans))
            toggleEmptyView()
        }
    }

    /**
     * Puts PersonBean rows that carry only a layoutType ahead of the real conversations. Example:
     * with the notify line shown and two persons, the result has six items with layoutTypes 4, 2,
     * 3, 1, then the two persons; without the notify line there are five.
     */
    private fun buildItemList(list: ArrayList<PersonBean>?): ArrayList<PersonBean> {
        val items = ArrayList<PersonBean>()
        // The layoutType 4 row exists only when this check passes, and it must stay first because
        // onNotifyCloseEvent looks for it only at index 0.
        if (NotificationUtils.shouldShowNotifyLine(context!!)) {
            items.add(PersonBean().apply { layoutType = 4 })
            isNotifySwitch = NotificationUtils.checkNotifySwitch(context!!)
        }
        items.add(PersonBean().apply { layoutType = 2 })
        items.add(PersonBean().apply { layoutType = 3 })
        items.add(PersonBean().apply { layoutType = 1 })
        // A null list still yields the three or four header rows, so toggleEmptyView always finds
        // at least three items after any refresh.
        if (list != null) items.addAll(list)
        return items
    }

    private fun refreshMessageList() {
        if (ActivityUtils.isActivityDead(activity)) return
        AppContextHelper.log(
            "ChatFragment#refresh",
            "准备去刷新消息列表数据"
        )
    }

    /**
     * Jumps to position 0 with no offset; the cast assumes the LinearLayoutManager set in
     * initViews.
     */
    private fun scrollToTop() {
        val recyclerView = rootView.findViewById<RecyclerView>(TalkConstants.ResIds.rvChatList)
        (recyclerView?.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(0, 0)
    }

    /**
     * Shows exactly one of the empty view and the list, chosen by the adapter's item count; a
     * missing adapter counts as zero.
     */
    private fun toggleEmptyView() {
        val count = adapter?.items?.size ?: 0
        if (count <= 0) {
            rootView.findViewById<View>(TalkConstants.ResIds.emptyView)
                ?.visibility = View.VISIBLE
            rootView.findViewById<ViewGroup>(TalkConstants.ResIds.rvChatList)
                ?.visibility = View.GONE
        } else {
            rootView.findViewById<View>(TalkConstants.ResIds.emptyView)
                ?.visibility = View.GONE
            rootView.findViewById<ViewGroup>(TalkConstants.ResIds.rvChatList)
                ?.visibility = View.VISIBLE
        }
    }

    /**
     * Returns without building anything when no activity is attached, leaving adapter null, so
     * later adapter?. calls do nothing.
     */
    fun initViews() {
        if (activity == null) return

        adapter = ApplyListAdapter(
            activity!!,
            ArrayList(),
            "PAGE_CHAT_FRAGMENT"
        )
        // The qualified this is needed because inside apply a bare adapter would refer to the
        // RecyclerView's own property.
        rootView.findViewById<RecyclerView>(TalkConstants.ResIds.rvChatList).apply {
            layoutManager = LinearLayoutManager(activity!!)
            adapter = this@ChatListFragment.adapter
        }
        // Row clicks come back to onItemClick, which dispatches on the clicked view's id.
        adapter?.setOnItemClickListener(this)
        rootView.findViewById<LikeBadgeView>(TalkConstants.ResIds.likeBadgeView)
            .setOnClickListener {
                ActivityRouter.navigate(activity!!, "/app/likeme")
            }
        rootView.findViewById<TextView>(TalkConstants.ResIds.tvTitle)
            .setOnClickListener {
                scrollToTop()
            }
        // A double tap on the title bar also scrolls to the top; single taps do nothing.
        rootView.findViewById<FrameLayout>(TalkConstants.ResIds.flTitle)
            .setOnClickListener(object : DoubleClickListener() {
                override fun onDoubleClick(v: View) {
                    scrollToTop()
                }

                override fun onSingleClick(v: View) {
                }
            })
    }

    /**
     * The conversation row carries its PersonBean in the view tag; when the tag is null, nothing
     * opens.
     */
    override fun onItemClick(view: View?, position: Int) {
        when (view?.id) {
            R.id.rl_chat_layout -> {
                (view.tag as PersonBean?)?.let {
                    ChatMessageActivity.start(
                        activity!!, it, "main_tab_chat"
                    )
                }
            }
            R.id.ll_chat_apply -> {
                startActivity(Intent(activity, ChatApplysActivity::class.java))
            }
            R.id.ll_chat_sayhi -> {
                startActivity(Intent(activity, FriendSayHiActivity::class.java))
            }
        }
    }

    /**
     * The banner is wired to this listener only in the onIMStatusChanged branches that pass this.
     * Tapping it starts a re-login and replaces the banner text.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.includeImStatus -> {
                AppContextHelper.reLogin()
                rootView.findViewById<TextView>(TalkConstants.ResIds.tvImStatus)?.text =
                    getString(R.string.txt_relogin_tips)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault()
            .register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(
            R.layout.fragment_chat, container, false
        )
        // Decides once per view creation whether the notify-line show event is recorded.
        isNotifySwitch = NotificationUtils.shouldShowNotifyLine(context!!)
        if (isNotifySwitch) {
            StatEx.onEvent("CHAT_NOTIFY_LINE_SHOW")
        }
        initViews()
        // The callback is registered before the refresh is requested, so the refreshed list can
        // reach this fragment's adapter.
        ConversationManager.setRefreshCallback(refreshCallback)
        ConversationManager.notifyRefresh()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault()
            .unregister(this)
    }

    /**
     * im状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMStatusChanged(imStatusEvent: IMStatusEvent) {
        // Maps the error code to a banner state. 200 hides and clears the banner; 6200 shows the
        // disconnected text and cannot be tapped. 1 hides it only when the network is up. 512,
        // 6208 and any other code show the login tips and make the banner tappable, routing to
        // onClick.
        when (imStatusEvent.errorCode) {
            200 -> { //im连接成功
                rootView.findViewById<View>(TalkConstants.ResIds.includeImStatus)?.visibility =
                    View.GONE
                rootView.findViewById<View>(TalkConstants.ResIds.includeImStatus)
                    ?.setOnClickListener(null)
                rootView.findViewById<TextView>(TalkConstants.ResIds.tvImStatus)?.text =
                    ""
            }
            6200 -> { //IM断开连接
                rootView.findViewById<View>(TalkConstants.ResIds.includeImStatus)?.visibility =
                    View.VISIBLE
                rootView.findViewById<View>(TalkConstants.ResIds.includeImStatus)
                    ?.setOnClickListener(null)
                rootView.findViewById<TextView>(TalkConstants.ResIds.tvImStatus)?.text =
                    getString(R.string.network_disconnected)
            }
            // Code 1 never makes the banner tappable, and it sets text only when offline, so a
            // hidden banner keeps whatever text it had before.
            1 -> {
                rootView.findViewById<View>(TalkConstants.ResIds.includeImStatus)
                    ?.setOnClickListener(null)
                if (NetworkUtils.isNetworkConnected(activity)) {
                    rootView.findViewById<View>(TalkConstants.ResIds.includeImStatus)
                        ?.visibility = View.GONE
                } else {
                    rootView.findViewById<View>(TalkConstants.ResIds.includeImStatus)
                        ?.visibility = View.VISIBLE
                    rootView.findViewById<TextView>(TalkConstants.ResIds.tvImStatus)?.text =
                        getString(R.string.network_disconnected)
                }
            }
            512 -> {
                rootView.findViewById<View>(TalkConstants.ResIds.includeImStatus)
                    ?.setOnClickListener(this)
                rootView.findViewById<View>(TalkConstants.ResIds.includeImStatus)?.visibility =
                    View.VISIBLE
                rootView.findViewById<TextView>(TalkConstants.ResIds.tvImStatus)?.text =
                    getString(R.string.txt_login_tips)
            }
            6208 -> {
                rootView.findViewById<View>(TalkConstants.ResIds.includeImStatus)
                    ?.setOnClickListener(this)
                rootView.findViewById<View>(TalkConstants.ResIds.includeImStatus)?.visibility =
                    View.VISIBLE
                rootView.findViewById<TextView>(TalkConstants.ResIds.tvImStatus)?.text =
                    getString(R.string.txt_login_tips)
            }
            else -> {
                rootView.findViewById<View>(TalkConstants.ResIds.includeImStatus)?.visibility =
                    View.VISIBLE
                rootView.findViewById<View>(TalkConstants.ResIds.includeImStatus)
                    ?.setOnClickListener(this)
                rootView.findViewById<TextView>(TalkConstants.ResIds.tvImStatus)?.text =
                    getString(R.string.txt_login_tips)
            }
        }
    }

    @Subscribe
    fun onMessageReceiptEvent(event: ReadReceiptManager.IdentifyListHolder) {
        // Redraws every row without changing the items. With no threadMode given, EventBus runs
        // this on the posting thread, unlike the other handlers, which request MAIN.
        adapter?.notifyDataSetChanged()
    }

    /**
     * 消息已读事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReadEvent(msg: MessageReadEvent) {
        // Leaves the list update to ConversationManager; this handler changes no adapter state
        // itself.
        ConversationManager.refreshAll()
    }

    /**
     * 消息发送事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgSendEvent(msg: MsgSendEvent) {
        val person = msg.p
        // Events without a person are ignored.
        if (person != null) PersonRepository.savePerson(person)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyCloseEvent(event: NotifyCloseEvent) {
        // Removes the notify row only when it is the first item; header rows of other types are
        // left alone.
        val items = adapter?.items
        if (items.isNullOrEmpty()) return
        val personBean = adapter?.items!![0] as PersonBean
        // Example: items with layoutTypes 4, 2, 3, 1 and one person become 2, 3, 1 and that
        // person, with a single removal animation; a list that starts with 2 is untouched.
        if (personBean.layoutType == 4) {
            adapter!!.items.removeAt(0)
            adapter!!.notifyItemRemoved(0)
            toggleEmptyView()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unbinds only when the tab is the visible page, pairing with the bind in onResume.
        if (userVisibleHint) {
            BadgeManager.log("ChatFragment#onPause unbind Badge View")
            BadgeManager.unbindBadgeView(rootView.findViewById<LikeBadgeView>(TalkConstants.ResIds.likeBadgeView))
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            StatEx.onEvent("page_main_message")
            BadgeManager.log("ChatFragment#onResume bind Badge View")
            BadgeManager.bindBadgeView(rootView.findViewById<LikeBadgeView>(TalkConstants.ResIds.likeBadgeView))
        } else {
            // Pages that are not visible to the user only recheck the notification switch, and the
            // badge stays unbound.
            NotificationUtils.checkNotifySwitch(context!!)
        }
    }

    /**
     * Handles page switches that happen without a lifecycle change. Before onCreateView rootView
     * is uninitialized, so binding is left to onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            StatEx.onEvent("page_main_message")
            if (::rootView.isInitialized) {
                BadgeManager.log("ChatFragment#setUserVisibleHint bind Badge View")
                BadgeManager.bindBadgeView(rootView.findViewById<LikeBadgeView>(TalkConstants.ResIds.likeBadgeView))
            }
        } else {
            if (::rootView.isInitialized) {
                BadgeManager.log("ChatFragment#setUserVisibleHint unbind Badge View")
                BadgeManager.unbindBadgeView(rootView.findViewById<LikeBadgeView>(TalkConstants.ResIds.likeBadgeView))
            }
        }
    }
}
