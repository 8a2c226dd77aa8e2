/*
 * Shows the chat tab's conversation list and a status banner for the IM connection, and keeps both
 * current from EventBus events. The fragment registers with EventBus in onCreate and unregisters
 * in onDestroy, so events can arrive while no view exists; handlers that touch widgets check view
 * first. Becoming visible, resuming while visible, a read event or a new message from a stored
 * friend all lead to refresh, which reloads friends from DbPersonHelper, attaches last messages
 * through ChatMsgHelper, prepends three header rows and hands the result to ChatListAdapter. Item
 * taps open the chat, application or say-hi screens.
 */
package language.chat.meet.talk.ui.chat.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.arouter.PageRouter
import com.obdario.common.base.BaseRecyclerViewAdapter
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.im.IMHelper
import com.obdario.common.im.model.Message
import com.obdario.common.model.IMStatusEvent
import com.obdario.common.model.MsgReadEvent
import com.obdario.common.model.MsgSendEvent
import com.obdario.common.model.NewMessageEvent
import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx
import com.obdario.common.utils.NetworkUtils
import com.obdario.common.weiget.TintDrawableImageView

import language.chat.meet.talk.R
import language.chat.meet.talk.helper.ChatMsgHelper
import language.chat.meet.talk.ui.chat.activity.ChatApplysActivity
import language.chat.meet.talk.ui.chat.activity.ChatMessageActivity
import language.chat.meet.talk.ui.chat.adapter.ChatListAdapter
import language.chat.meet.talk.ui.my.activity.FriendSayHiActivity
import language.chat.meet.talk.ui.talk.DoubleClickListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/fragment/chat")
class ChatsFragment : Fragment(), BaseRecyclerViewAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Handed to ChatListAdapter once at construction; refresh passes a fresh list to setData
     * instead of editing this one, while updateEmptyLayout still decides emptiness from this
     * list's size.
     */
    private val mRecommendList: ArrayList<PersonBean> by lazy { ArrayList<PersonBean>() }
    private var mAdapter: ChatListAdapter? = null
    /**
     * Assigned in onCreateView before initView reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var root: View


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_chat, container, false)
        initView()
        return root
    }

    override fun onClick(v: View?) {
        val id = v?.id

        when (id) {
            // Taps reach here only while onIMStatusChanged has set this fragment as the banner's
            // listener (codes 512, 6208 and the fallback branch); a tap retries the IM login and
            // switches the text to the relogin tip.
            R.id.includeChatImStatus -> {
                IMHelper.getInstance().loginIMIfNeeded(activity)
                view!!.findViewById<TextView>(R.id.tvImDesc)?.text = getString(R.string.txt_relogin_tips)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // In a pager the hint flips when this tab is selected, so the list reloads each time the
        // tab is shown.
        if (isVisibleToUser) {
            StatEx.onEvent("page_main_message")
            notifyDataSetChanged()
        }
    }

    fun initView() {
        // When not attached, mAdapter stays null, no click listeners are set, and later mAdapter?.
        // calls do nothing.
        activity ?: return
        mAdapter = ChatListAdapter(activity!!, mRecommendList, "PAGE_CHAT_FRAGMENT")
        root.findViewById<RecyclerView>(R.id.rvChatList).layoutManager = LinearLayoutManager(activity!!)
        root.findViewById<RecyclerView>(R.id.rvChatList).adapter = mAdapter
        mAdapter?.setItemClickListener(this)
        root.findViewById<TintDrawableImageView>(R.id.tvChatFriendManage).setOnClickListener {
            PageRouter.openPage(activity!!, "/app/my_friend")
        }
        root.findViewById<TextView>(R.id.tvChatTitle).setOnClickListener {
            scrollToTop()
        }
        // A double tap on the title bar scrolls like a tap on the title itself; single taps are
        // deliberately ignored.
        root.findViewById<RelativeLayout>(R.id.rlChatTitle).setOnClickListener(object : DoubleClickListener() {
            override fun onDoubleClick(v: View) {
                scrollToTop()
            }

            override fun onSingleClick(v: View) {}
        })
    }

    /**
     * Offset 0 puts the first header row flush with the top of the list.
     */
    private fun scrollToTop() {
        (view!!.findViewById<RecyclerView>(R.id.rvChatList)?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
    }

    override fun onItemClick(view: View?, position: Int) {
        val vId = view?.id
        if (vId == R.id.rl_chat_layout) {
            // The adapter stores the row's PersonBean in its tag; a row with no tag opens nothing.
            val p = view!!.tag as PersonBean?
            if (p != null) {
                ChatMessageActivity.openChatPage(activity!!, p, "main_tab_chat")
            }
        } else if (vId == R.id.ll_chat_apply) {
            startActivity(Intent(activity, ChatApplysActivity::class.java))
        } else if (vId == R.id.ll_chat_sayhi) {
            startActivity(Intent(activity, FriendSayHiActivity::class.java))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: NewMessageEvent) {
        // A null message list means there is nothing to match, so no reload happens.
        messageEvent.messages ?: return

        // This list only records whether any sender is a stored friend: three messages from
        // unknown senders trigger no refresh, while one from a stored friend does.
        val list = ArrayList<PersonBean>()
        for (i in 0 until messageEvent.messages.size) {
            val msg = messageEvent.messages[i] as Message
            val friendId = msg.message.sender
            val friend = DbPersonHelper.queryFriendByIdentify(friendId)
            friend?.let {
                // Called for each matching message before refresh, so the reload reads each friend
                // after this call.
                DbPersonHelper.recoverFriendLogical(friend)
                list.add(friend)
            }
        }

        if (list.isNotEmpty()) {
            refresh()
        }
    }

    private fun refresh() {
        val list = ArrayList<PersonBean>()
        var viewList = DbPersonHelper.queryChatTabFriend()
        // The returned list replaces the queried one, and its order is the order shown below the
        // headers.
        viewList = ChatMsgHelper.updatePersonListLastMessage(activity!!, viewList)
        list.addAll(viewList!!)

        // addListHead copies the friends and then clears list, so only the returned list stays in
        // use.
        mAdapter?.setData(addListHead(list))
        updateEmptyLayout()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgSendEvent(msg: MsgSendEvent) {
        msg.p?.run {
            // The friend is stored but the list is not reloaded here; it catches up on the next
            // refresh.
            DbPersonHelper.updateFriend(msg.p)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReadEvent(msg: MsgReadEvent) {
        notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMStatusChanged(imStatusEvent: IMStatusEvent) {
        // The view is null after onDestroyView, yet the fragment stays registered until onDestroy.
        view ?: return
        when (imStatusEvent.errorCode) {
            // The click listener is removed; the banner hides when the network is available and
            // otherwise shows the disconnected text.
            1 -> {
                view!!.findViewById<View>(R.id.includeChatImStatus)?.setOnClickListener(null)

                if (NetworkUtils.isAvailable(activity)) {
                    view!!.findViewById<View>(R.id.includeChatImStatus)?.visibility = View.GONE
                } else {
                    view!!.findViewById<View>(R.id.includeChatImStatus)?.visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tvImDesc)?.text = getString(R.string.network_disconnected)
                }
            }
            // Hides the banner and clears its text, leaving it untappable.
            200 -> {
                view!!.findViewById<View>(R.id.includeChatImStatus)?.visibility = View.GONE
                view!!.findViewById<View>(R.id.includeChatImStatus)?.setOnClickListener(null)

                view!!.findViewById<TextView>(R.id.tvImDesc)?.text = ""
            }
            // Shows the disconnected text but leaves the banner untappable, unlike the login
            // branches.
            6200 -> {
                view!!.findViewById<View>(R.id.includeChatImStatus)?.visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.includeChatImStatus)?.setOnClickListener(null)

                view!!.findViewById<TextView>(R.id.tvImDesc)?.text = getString(R.string.network_disconnected)
            }
            // These codes and the fallback branch both make the banner tappable with the login
            // tip, so a tap goes to onClick.
            512, 6208 -> {
                view!!.findViewById<View>(R.id.includeChatImStatus)?.setOnClickListener(this)
                view!!.findViewById<View>(R.id.includeChatImStatus)?.visibility = View.VISIBLE

                view!!.findViewById<TextView>(R.id.tvImDesc)?.text = getString(R.string.txt_login_tips)
            }
            else -> {
                view!!.findViewById<View>(R.id.includeChatImStatus)?.visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.includeChatImStatus)?.setOnClickListener(this)
                view!!.findViewById<TextView>(R.id.tvImDesc)?.text = getString(R.string.txt_login_tips)
            }
        }
    }

    private fun updateEmptyLayout() {
        view ?: return
        // Checks mRecommendList, not the list last passed to setData; the empty layout and the
        // list are always toggled opposite each other.
        if (mRecommendList.size <= 0) {
            view!!.findViewById<View>(R.id.lyEmpty)?.visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rvChatList)?.visibility = View.GONE
        } else {
            view!!.findViewById<View>(R.id.lyEmpty)?.visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvChatList)?.visibility = View.VISIBLE
        }
    }

    /**
     * Guards refresh, which dereferences activity with !!.
     */
    private fun notifyDataSetChanged() {
        if (activity != null) {
            refresh()
        }
    }

    /**
     * 给列表加入的头部
     */
    private fun addListHead(dataList: ArrayList<PersonBean>?): ArrayList<PersonBean> {
        // Three header rows come first, typed 2, 3 and 1 in that order; with four friends the
        // adapter gets seven items and friends start at position 3.
        val list = ArrayList<PersonBean>()
        var p: PersonBean? = PersonBean()
        p!!.layoutType = 2
        list.add(p)
        p = PersonBean()
        p.layoutType = 3
        list.add(p)
        p = PersonBean()
        p.layoutType = 1
        list.add(p)
        if (dataList != null) {
            list.addAll(dataList)
            dataList.clear()
        }
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate rather than onCreateView keeps events flowing while the view is
        // torn down and rebuilt.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering pairs with onCreate, so handlers stop only when the fragment itself is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // userVisibleHint gates the resume path to the visible tab, so hidden pager tabs neither
        // log the page event nor reload.
        if (userVisibleHint) {
            StatEx.onEvent("page_main_message")
            notifyDataSetChanged()
        }
    }
}
