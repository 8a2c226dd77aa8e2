/*
 * Runs one C2C conversation. initView resolves the peer's identify from the extras or the stored
 * friend and wires the views. initData then uses that identify, so it must run after initView. It
 * registers for EventBus, asks the presenter for the peer's info, loads the history and the report
 * reasons, and may start a call. Outgoing text and pictures first pass
 * PersonStatusHelper.trySendMessage, which needs chatPerson, and getInfoSuccess can replace that
 * person later. Translation looks click positions up in the same messages list that was handed to
 * MessageListAdapter. The EventBus registration and the call delegate are released in onDestroy.
 */
package language.chat.meet.talk.ui.chat.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.call.action.TranslationHelper
import app.util.DrawableHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdario.common.base.BaseActivity
import com.obdario.common.base.BaseRecyclerViewAdapter
import com.obdario.common.dialog.FirstTranslationPayDialog
import com.obdario.common.dialog.ReportDialog
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.im.IMHelper
import com.obdario.common.im.model.CustomTextMessage
import com.obdario.common.im.model.Emoji
import com.obdario.common.im.model.Message
import com.obdario.common.model.IMessage
import com.obdario.common.model.MessgeJsonBean
import com.obdario.common.model.MsgCustomBean
import com.obdario.common.model.NewMessageEvent
import com.obdario.common.model.PersonBean
import com.obdario.common.model.ReportsModel
import com.obdario.common.model.TranslationBean
import com.obdario.common.utils.PersonStatusHelper
import com.obdario.common.utils.SelectPicHelper
import com.obdario.common.utils.SystemUtils
import com.obdario.common.weiget.flowlayout.TagFlowLayout
import com.tencent.TIMConversationType
import com.tencent.liteav.trtccalling.model.TRTCCalling
import com.tencent.liteav.trtccalling.model.TRTCCallingDelegate
import language.chat.meet.R
import language.chat.meet.talk.mvp.contract.ChatContract
import language.chat.meet.talk.mvp.presenter.ChatPresenter
import language.chat.meet.talk.ui.chat.adapter.EmojiListAdapter
import language.chat.meet.talk.widget.menu.PopupMenu
import language.chat.meet.talk.widget.menu.PopupMenuItem
import language.chat.meet.talk.widget.messages.ChatUserLabelAdapter
import language.chat.meet.talk.widget.messages.MessageListAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

/**
 * The chat page (/app/chat_message) with one person: the peer's name and labels, the message
 * history of the IM conversation, an input that sends text, pictures and emoji, and the
 * translation of a message. Sending goes through the say-hi rules of PersonStatusHelper;
 * new messages from the peer are added while the page is open and marked read. Opened with
 * ACTION_SEND_VIDEO_CALL, it starts a video call with the peer.
 */
@Route(path = ChatMessageActivity.PAGE_CHAT_MESSAGE)
class ChatMessageActivity : BaseActivity<ChatContract.Presenter, ChatContract.View>(), ChatContract.View,
    MessageListAdapter.OnItemClickListener {

    override val layoutId: Int
        get() = R.layout.activity_chat_message

    /**
     * The peer's id for every IM, presenter and call request. initView fills it from ARG_IDENTIFY
     * or, failing that, from chatPerson.
     */
    private var identify = ""
    /**
     * The opener's source tag, passed unchanged to PersonStatusHelper.trySendMessage for both text
     * and pictures.
     */
    private var from = ""
    /**
     * Null until the extra, the friend table or the presenter supplies a person. While it is null,
     * text and picture sending return early and a report uses pid 0.
     */
    private var chatPerson: PersonBean? = null
    /**
     * The list handed to MessageListAdapter. translate reads click positions from it and refresh
     * finds row indices in it, so both rely on the adapter keeping its items here.
     */
    private val messages = ArrayList<IMessage>()
    private lateinit var adapter: MessageListAdapter
    private lateinit var rvMessages: RecyclerView
    private lateinit var etInput: EditText
    private lateinit var tvTitle: TextView
    private lateinit var flLabels: TagFlowLayout
    /**
     * Kept so that onActivityResult can return the album's result to the same helper that started
     * the pick. Each tap on the picture button replaces it.
     */
    private var picHelper: SelectPicHelper? = null
    /**
     * Stays null until getReportList succeeds; until then the report menu item does nothing.
     */
    private var reportModel: ReportsModel? = null

    override fun createPresenter(): ChatContract.Presenter = ChatPresenter()

    override fun initView() {
        identify = intent.getStringExtra(ARG_IDENTIFY) ?: ""
        from = intent.getStringExtra(ARG_FROM) ?: ""
        // The parcelable person wins; without it, the local friend table is queried by identify.
        chatPerson = intent.getParcelableExtra(ARG_PERSON) ?: DbPersonHelper.queryFriendByIdentify(identify)
        // When the identify extra is missing but a person came, that person's identify is used.
        if (identify.isEmpty()) identify = chatPerson?.identify ?: ""

        tvTitle = findViewById(R.id.tvChatTitle)
        flLabels = findViewById(R.id.flChatLabels)
        etInput = findViewById(R.id.etChatInput)
        rvMessages = findViewById(R.id.rvChatMessages)
        adapter = MessageListAdapter(this, messages)
        // Without chatPerson, the adapter gets a new PersonBean that holds only the identify, so
        // it always has a person to draw with.
        adapter.setPersonBean(chatPerson ?: PersonBean().also { it.identify = identify })
        adapter.setOnItemClickListener(this)
        val layoutManager = LinearLayoutManager(this)
        rvMessages.layoutManager = layoutManager
        adapter.setLayoutManager(layoutManager)
        rvMessages.adapter = adapter

        findViewById<View>(R.id.ivChatBack).setOnClickListener { finish() }
        findViewById<View>(R.id.ivChatMore).setOnClickListener { showMoreMenu(it) }
        // fromInput is true, so the box is cleared, but only once the say-hi check allows the
        // send.
        findViewById<View>(R.id.tvChatSend).setOnClickListener { sendText(etInput.text.toString(), true) }
        val rvEmoji = findViewById<RecyclerView>(R.id.rvChatEmoji)
        // Character.toChars turns each code point into a String. 0x1F600 becomes a two-char
        // surrogate pair, while 0x2764 becomes a single char.
        val emojis = ArrayList(EMOJIS.map { Emoji(String(Character.toChars(it))) })
        val emojiAdapter = EmojiListAdapter(this, emojis)
        emojiAdapter.onItemclicklistener = object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // A position outside the emoji list returns without inserting anything.
                val emoji = emojis.getOrNull(position)?.getUnicode() ?: return
                // selectionStart is -1 when the field has no cursor. coerceAtLeast(0) then inserts
                // at the start instead of passing -1 to insert.
                etInput.text.insert(etInput.selectionStart.coerceAtLeast(0), emoji)
            }
        }
        // Eight per row, so the sixteen faces fill two rows.
        rvEmoji.layoutManager = GridLayoutManager(this, 8)
        rvEmoji.adapter = emojiAdapter
        findViewById<View>(R.id.ivChatEmoji).setOnClickListener {
            rvEmoji.visibility = if (rvEmoji.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.ivChatPicture).setOnClickListener {
            // Each tap makes a new helper bound to picListener, and onActivityResult forwards to
            // whichever helper was made last.
            picHelper = SelectPicHelper(this, picListener)
            picHelper!!.choiceFromAlbum()
        }
    }

    override fun initTitleBar() {
        // Shows the peer at once when the extras or the friend table gave one; otherwise
        // getInfoSuccess draws it later.
        chatPerson?.let { showPerson(it) }
    }

    override fun initData() {
        // Paired with unregister in onDestroy; onNewMessage only receives events between the two
        // calls.
        EventBus.getDefault().register(this)
        mPresenter?.getInfoById(this, identify)
        loadMessages()
        loadReportModel()
        // Only an ARG_ACTION equal to ACTION_SEND_VIDEO_CALL, as startWithAction sets it, starts a
        // call; any other action is ignored.
        if (intent.getStringExtra(ARG_ACTION) == ACTION_SEND_VIDEO_CALL) sendVideoCall()
    }

    /** Hands the video call with the peer to TRTC's calling component; its error is shown. */
    private fun sendVideoCall() {
        // The delegate is added before the call so that errors from this call reach the toast.
        // onDestroy removes it again.
        TRTCCalling.sharedInstance(this).addDelegate(callDelegate)
        TRTCCalling.sharedInstance(this).call(identify, TRTCCalling.TYPE_VIDEO_CALL)
    }

    private val callDelegate = object : TRTCCallingDelegate {
        override fun onError(code: Int, msg: String?) {
            Toast.makeText(this@ChatMessageActivity, msg ?: "", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showPerson(person: PersonBean) {
        tvTitle.text = person.name
        val labels = person.getLabels()
        // With no labels the flow layout is hidden, but it still gets an adapter built for this
        // person.
        flLabels.visibility = if (labels.isEmpty()) View.GONE else View.VISIBLE
        flLabels.adapter = ChatUserLabelAdapter(adapter, flLabels, person, labels)
    }

    /** The newest page of the conversation, oldest first; the conversation is then read. */
    private fun loadMessages() {
        IMHelper.getInstance().getMessages(TIMConversationType.C2C, identify, null, object : Message.GetMessageListener {
            override fun onError(code: Int, desc: String?) {
                Toast.makeText(this@ChatMessageActivity, desc ?: "", Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(list: ArrayList<IMessage>) {
                // Null entries are dropped, and the adapter gets a fresh copy. It then scrolls to
                // the newest message, and the conversation is marked read only after a successful
                // load.
                adapter.setData(ArrayList(list.filterNotNull()))
                adapter.scrollToEnd()
                markRead()
            }
        })
    }

    private fun markRead() {
        IMHelper.getInstance().readMessages(TIMConversationType.C2C, identify)
    }

    /** Sends [text] once the say-hi rules allow it; [fromInput] clears the input after. */
    private fun sendText(text: String, fromInput: Boolean) {
        // Trimmed first, so whitespace-only input sends nothing and the box keeps its text.
        val content = text.trim()
        val person = chatPerson
        // Nothing is sent before a person is known, because trySendMessage needs one.
        if (content.isEmpty() || person == null) return
        PersonStatusHelper.trySendMessage(this, person, from) { resultCode ->
            if (PersonStatusHelper.isResultSuccess(resultCode)) {
                // The box is cleared as soon as the send is allowed, before the IM send reports
                // back.
                if (fromInput) etInput.setText("")
                val bean = MessgeJsonBean()
                // The text goes out as primaryText inside a custom JSON message bean, which
                // translate later reads back from CustomTextMessage.
                bean.primaryText = content
                IMHelper.getInstance().sendCustomMessage(identify, bean, object : Message.SendMessageListener {
                    override fun onSuccess(message: IMessage?) {
                        // A success callback without a message adds no row.
                        if (message == null) return
                        adapter.addToEnd(message)
                        // The say-hi rules may return an extra message tied to the sent message's
                        // timestamp; it is shown after the sent one, and null adds nothing.
                        val sayHiMessage = PersonStatusHelper.tryInsertSayHiMessage(this@ChatMessageActivity, identify, message.timestamp)
                        if (sayHiMessage != null) adapter.addToEnd(sayHiMessage)
                    }

                    override fun onError(errorCode: Int, errorMessage: String?) {
                        // Every send error shows the same string; the error code and text are not
                        // shown.
                        Toast.makeText(this@ChatMessageActivity, R.string.chat_send_failed, Toast.LENGTH_SHORT).show()
                    }
                })
            }
        }
    }

    /** The picked picture is sent once the say-hi rules allow it. */
    private val picListener = object : SelectPicHelper.IPicSelectListener {
        override fun onStart() {
        }

        override fun onError(e: Throwable?) {
        }

        override fun onSuccess(filePath: String, isZip: Boolean) {
            // Without a peer, the picked file is dropped.
            val person = chatPerson ?: return
            PersonStatusHelper.trySendMessage(this@ChatMessageActivity, person, from) { resultCode ->
                if (PersonStatusHelper.isResultSuccess(resultCode)) adapter.sendImageMessage(person, filePath)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the album result to the current helper; picHelper is null when no pick was
        // started from this page.
        picHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onItemClick(view: View, position: Int) {
        // Only the left translate icon is handled; clicks on other views do nothing.
        when (view.id) {
            R.id.iv_left_translate -> translate(position)
        }
    }

    /**
     * Translates the text message at [position] into the app's language and keeps the result on
     * the message; with no translations left, the pay offer opens.
     */
    private fun translate(position: Int) {
        // Positions past the list, and messages that are not CustomTextMessage, return without a
        // request.
        val message = messages.getOrNull(position) as? CustomTextMessage ?: return
        val text = message.messageBean?.primaryText ?: ""
        val target = SystemUtils.getCurrentLauguage()
        TranslationHelper.translate(this, text, target, object : TranslationHelper.TranslationListener {
            override fun onTranslated(translation: TranslationBean) {
                // On success the translated text, its target language and the unfolded state are
                // written to the message's custom data through changeSave, then that row is
                // redrawn.
                MsgCustomBean.changeSave(message.message) {
                    it.translationText = translation.toText
                    it.translationTarget = target
                    it.isTranslation = true
                    it.translationState = MsgCustomBean.STATE_UNFOLD
                }
                refresh(message)
            }

            override fun onFailes(errorCode: Int, errorMsg: String) {
                // On failure the translation state goes back to idle before the row is redrawn.
                MsgCustomBean.changeSave(message.message) { it.translationState = MsgCustomBean.STATE_IDLE }
                refresh(message)
                // EC_NO_NUM opens the pay offer; every other error code shows a toast.
                if (errorCode == TranslationHelper.EC_NO_NUM) {
                    FirstTranslationPayDialog().show(supportFragmentManager, "first_translation_pay")
                } else {
                    Toast.makeText(this@ChatMessageActivity, R.string.translation_error, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun refresh(message: IMessage) {
        // The message is found again by identity because the list may have changed while the
        // request ran; -1 means it is gone, and nothing is redrawn.
        val index = messages.indexOf(message)
        if (index >= 0) adapter.notifyItemChanged(index)
    }

    /**
     * MAIN thread mode keeps the adapter changes on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMessage(event: NewMessageEvent) {
        var received = false
        for (message in event.messages) {
            // Only Message instances sent by this peer are added; events for other conversations
            // or other message types are skipped.
            if (message is Message && message.sender == identify) {
                adapter.addToEnd(message)
                received = true
            }
        }
        // The conversation is marked read only when at least one message from the peer was added.
        if (received) markRead()
    }

    private fun loadReportModel() {
        NetworkManager.getInstance().getReportList(object : ApiCallback<ReportsModel>() {
            override fun onSuccess(t: ReportsModel?) {
                // A null result also leaves reportModel null, so the menu stays inactive.
                reportModel = t
            }
        })
    }

    /** The page's menu: report the peer (once the report reasons have loaded). */
    private fun showMoreMenu(anchor: View) {
        val menu = PopupMenu(this)
        menu.setItems(mutableListOf(PopupMenuItem(DrawableHelper.getDrawableCompat(this, R.mipmap.icon_menu_report),
            getString(R.string.txt_option_report), ReportsModel.OPTION_REPORT)))
        menu.setOnItemSelectedListener(object : PopupMenu.OnMenuItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // Until the report reasons arrive, choosing the item does nothing.
                val model = reportModel ?: return
                if (index == ReportsModel.OPTION_REPORT) {
                    // The report targets the peer's pid, or 0 when no person is known.
                    ReportDialog().initData(model.reports, chatPerson?.pid ?: 0).show(supportFragmentManager, "report_dialog")
                }
            }
        })
        menu.showDimmed(this, anchor)
    }

    override fun getInfoSuccess(personBean: PersonBean) {
        // The presenter's person replaces the current one for sending, the header and the message
        // rows. notifyDataSetChanged then redraws every row with it.
        chatPerson = personBean
        adapter.setPersonBean(personBean)
        showPerson(personBean)
        adapter.notifyDataSetChanged()
    }

    override fun updateChatList(list: HashMap<Int, PersonBean>) {
    }

    override fun onResume() {
        super.onResume()
        adapter.onResume()
    }

    override fun onPause() {
        super.onPause()
        adapter.onPause()
    }

    override fun onDestroy() {
        // Both are released before super.onDestroy, so the EventBus and the shared TRTCCalling
        // instance stop calling into the finished page.
        EventBus.getDefault().unregister(this)
        TRTCCalling.sharedInstance(this).removeDelegate(callDelegate)
        super.onDestroy()
    }

    companion object {
        const val PAGE_CHAT_MESSAGE = "/app/chat_message"
        const val ARG_PERSON = "chat_person"
        const val ARG_IDENTIFY = "chat_identify"
        const val ARG_FROM = "from"
        const val ARG_ACTION = "action"
        const val ACTION_SEND_VIDEO_CALL = "ACTION_SEND_VIDEO_CALL"

        /** The emoji panel's faces, as code points. */
        private val EMOJIS = intArrayOf(0x1F600, 0x1F602, 0x1F60A, 0x1F60D, 0x1F618, 0x1F61C, 0x1F60E, 0x1F622,
            0x1F62D, 0x1F621, 0x1F631, 0x1F914, 0x1F44D, 0x1F44B, 0x1F64F, 0x2764)

        /** A requestCode of -1 or less opens the page without asking for a result. */
        fun openChatPage(activity: Activity, person: PersonBean, from: String, requestCode: Int = -1) {
            // Sends both the person parcel and its identify. navigation uses the requestCode, and
            // start and launch pass the default -1.
            ARouter.getInstance().build(PAGE_CHAT_MESSAGE)
                .withParcelable(ARG_PERSON, person)
                .withString(ARG_IDENTIFY, person.identify)
                .withString(ARG_FROM, from)
                .navigation(activity, requestCode)
        }

        /**
         * Same as openChatPage with no request code; launch below does the same.
         */
        fun start(activity: Activity, person: PersonBean, from: String) {
            openChatPage(activity, person, from)
        }

        /**
         * Only the identify is sent, so initView takes the person from the friend table, and the
         * presenter's result fills it in later.
         */
        fun start(activity: Activity, identify: String, from: String) {
            ARouter.getInstance().build(PAGE_CHAT_MESSAGE)
                .withString(ARG_IDENTIFY, identify)
                .withString(ARG_FROM, from)
                .navigation(activity)
        }

        fun launch(activity: Activity, person: PersonBean, from: String) {
            openChatPage(activity, person, from)
        }

        /** Opens the chat with [person] and has it carry out [action] (ACTION_SEND_VIDEO_CALL). */
        fun startWithAction(activity: Activity, person: PersonBean, action: String, from: String) {
            // Like openChatPage, plus ARG_ACTION, which initData checks once against
            // ACTION_SEND_VIDEO_CALL.
            ARouter.getInstance().build(PAGE_CHAT_MESSAGE)
                .withParcelable(ARG_PERSON, person)
                .withString(ARG_IDENTIFY, person.identify)
                .withString(ARG_FROM, from)
                .withString(ARG_ACTION, action)
                .navigation(activity)
        }
    }
}
