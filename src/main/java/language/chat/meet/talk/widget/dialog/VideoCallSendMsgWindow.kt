/*
 * A full-screen popup chat panel, shown over a video call, lists the messages exchanged with one
 * person and sends typed text to them. Construction inflates the layout, hides the function bar
 * and runs setupChat, which binds a TranslatableMessageAdapter to chatList and registers this
 * window as both the input listener and the item listener. Outgoing text passes through the
 * sensitive-word filter, then the blacklist permission check, then ImMessageManager. Incoming
 * messages reach the list only through onNewMessage, which the host must call. The host is also
 * expected to forward onPause and onStop and to open the panel with showAt, and several paths cast
 * the context to Activity or FragmentActivity.
 */
package language.chat.meet.talk.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.obdario.common.imv2.model.CustomTextMessage
import com.obdario.common.imv2.model.FunctionMessage
import com.obdario.common.imv2.model.IDownloadListener
import com.obdario.common.imv2.model.IMMessage
import com.obdario.common.imv2.model.ImageMessage
import com.obdario.common.model.MsgCustomBean
import com.obdario.common.imv2.model.VoiceMessage
import com.obdario.common.model.PersonBean
import com.obdario.common.model.TranslationBean
import com.obdario.common.provider.StatEx
import app.call.action.PersonRepository
import app.core.common.service.SensitiveWordFilter
import app.call.action.TranslationHelper
import app.call.action.UserPrefs
import app.im.callback.MessageCallback
import app.im.conversation.AppContextHelper
import app.im.conversation.ImMessageManager
import app.im.conversation.ReadReceiptManager
import app.router.RouteHelper
import app.util.ActivityUtils
import app.util.BlackListManager
import app.util.DebugLog
import app.core.common.util.InputMethodUtils
import app.util.LocaleHelper
import java.io.File
import language.chat.meet.R
import language.chat.meet.talk.R as TalkR
import language.chat.meet.talk.ui.translate.TranslationActivity
import language.chat.meet.talk.widget.messages.MessageAdapter
import language.chat.meet.talk.widget.messages.MessageInput
import language.chat.meet.talk.widget.messages.MessageInput.MessageInputListener
import language.chat.meet.talk.widget.messages.MessageList
import language.chat.meet.talk.widget.messages.TranslatableMessageAdapter

class VideoCallSendMsgWindow : PopupWindow, MessageInputListener, MessageAdapter.MessageActionListener  {
    /**
     * Assigned in initView; the casts to Activity and FragmentActivity in later methods rely on
     * this being the host activity.
     */
    private lateinit var mContext: Context
    private lateinit var mAdapter: TranslatableMessageAdapter
    /**
     * Set only by the PersonBean constructor; it identifies the peer that messages are sent to and
     * that incoming messages are filtered by.
     */
    private var chatPerson: PersonBean? = null
    /**
     * Written on each successful send and on each incoming message accepted by onNewMessage.
     */
    private var lastMessage: IMMessage? = null
    /**
     * Handed to the adapter in setupChat; the translation callbacks index into it with the row
     * position the click reported.
     */
    private var chatList = ArrayList<IMMessage>()

    /**
     * chatPerson is assigned before initView because setupChat dereferences it with !!.
     */
    constructor(context: Context?,p:PersonBean) : super(context) {
        if (null != context) {
            chatPerson = p;
            initView(context)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (null != context) {
            initView(context)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (null != context) {
            initView(context)
        }
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        if (null != context) {
            initView(context)
        }
    }


    /**
     * Error codes 6013 and 6014 trigger a re-login. Any code other than those and 20012 is shown
     * raw, so code 500 with "busy" toasts "500 busy".
     */
    private fun showImError(errorCode: Int, errorMessage: String) {
        when (errorCode) {
            6013, 6014 -> {
                AppContextHelper.reLogin()
            }
            // 禁言
            20012 -> {
                Toast.makeText(
                    mContext,
                    mContext.resources.getString(R.string.txt_im_forbidden_toast),
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {
                Toast.makeText(mContext, "$errorCode $errorMessage", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Everything here must run before setupChat, because setupChat looks up child views in
     * contentView.
     */
    private fun initView(context: Context) {
        mContext = context
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(
            R.layout.video_call_send_msg_layou,
            null
        )
        // The popup covers the whole window and takes focus, so the message input can receive the
        // soft keyboard.
        this.width = WindowManager.LayoutParams.MATCH_PARENT
        this.height = WindowManager.LayoutParams.MATCH_PARENT
        isFocusable = true

        contentView.isFocusableInTouchMode = true
        contentView.isFocusable = true
        // The function bar and its divider line are hidden in this panel.
        contentView.findViewById<View>(TalkR.id.functionLayoutLine).visibility = View.GONE
        contentView.findViewById<LinearLayout>(TalkR.id.functionLayout).visibility = View.GONE

        // With ADJUST_RESIZE the content is resized when the keyboard opens, which keeps the input
        // above it.
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        isOutsideTouchable = false
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        setBackgroundDrawable(null)
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true

        setupChat()

    }

    /**
     * Translation is allowed only when UserPrefs.canTranslate passes; otherwise a premium toast
     * and the pay dialog are shown, and the row is refreshed anyway.
     */
    private fun translateMessage(position: Int, content: String) {
        if (UserPrefs.canTranslate(mContext)) {
            TranslationHelper.translate(mContext, content, LocaleHelper.getTargetLanguage(),object : TranslationHelper.TranslationListener {
                override fun onTranslated(translation: TranslationBean) {
                    StatEx.onEvent("chat_send_message_translate_num")
                    var toText = translation.toText
                    if (!TextUtils.isEmpty(toText)) {
                        // The translated text is written into the message's MsgCustomBean as
                        // unfolded and in the target language, then saved back into the original
                        // message.
                        if (chatList.size > position && position >= 0) {
                            val ChatMessage = chatList[position] as CustomTextMessage
                            val originMessage = ChatMessage.originMessage
                            val messageBean = MsgCustomBean.newInstance(originMessage!!)
                            messageBean.isTranslation=true
                            messageBean.translationText=toText
                            messageBean.translationTarget=LocaleHelper.getTargetLanguage()
                            messageBean.translationState =MsgCustomBean.STATE_UNFOLD
                            messageBean.save(originMessage)
                            mAdapter.notifyItemChanged(position)
                            // The list scrolls only when the translated row is the last one, for
                            // example position 4 in a five-item list.
                            if (mAdapter.itemCount - 1 == position) {
                                mAdapter.scrollToBottom()
                            }
                        }
                    }
                }

                override fun onFailes(code: Int, errorMsg: String) {
                    // On failure the bean's state is reset to STATE_IDLE so that the row is
                    // redrawn without a translation.
                    if (chatList.size > position) {
                        if (chatList[position] is CustomTextMessage) {
                            val ChatMessage = chatList[position] as CustomTextMessage
                            val originMessage = ChatMessage.originMessage
                            val messageBean = MsgCustomBean.newInstance(originMessage!!)
                            messageBean.translationState =MsgCustomBean.STATE_IDLE
                            messageBean.save(originMessage)
                            mAdapter.notifyItemChanged(position)
                        }
                    }
                }
            });
        } else {
            Toast.makeText(
                mContext!!,
                mContext!!.resources.getString(R.string.please_pruchase_premium),
                Toast.LENGTH_SHORT
            ).show()
            //打开商店
            RouteHelper.showPayDialog(mContext as Activity, "translation", 3)
            StatEx.onEvent("TRANSLATEED_MAX_TIMES_NEED_PAY")
            mAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Filtering and sending are asynchronous, so this returns true immediately whatever the
     * outcome; errors surface only as toasts.
     */
    private fun sendTextMessage(msg: String): Boolean {
        SensitiveWordFilter.check(
            msg,
            object : SensitiveWordFilter.FilterCallback {
                override fun onPass(text: String) {
                    // The permission check needs a FragmentActivity, and without one the text is
                    // silently dropped.
                    if (mContext !is FragmentActivity) {
                        return
                    }
                    val activity = mContext as FragmentActivity
                    // The send proceeds only when BlackListManager.isAllowed accepts the code.
                    // Before sending, the peer is cached for read receipts and a CustomTextMessage
                    // is built from msg.
                    BlackListManager.checkChatPermission(activity, chatPerson!!,"video_call_window") { checkCode: Int ->
                        if (BlackListManager.isAllowed(checkCode)) {
                            val identify = chatPerson?.identify ?: ""
                            ReadReceiptManager.cachePeer(identify, chatPerson?.isAutoChat?:false)
                            val chatMessage: IMMessage = CustomTextMessage(msg)
                            // 102：打招呼消息
                            if (checkCode == 102){
                                chatMessage.offlinePush=chatPerson?.isOpenPushSayHi?:true
                            }else{
                                chatMessage.offlinePush=chatPerson?.isOpenPushNewMsg?:true
                            }

                            ImMessageManager.sendMessageNotifyOnComplete(
                                chatPerson!!.identify,
                                chatMessage,
                                object : MessageCallback {
                                    // The sent message is kept as lastMessage; nothing here adds
                                    // it to the adapter.
                                    override fun onSuccess(`object`: IMMessage) {
                                        lastMessage = `object`
                                    }

                                    override fun onError(code: Int, desc: String) {
                                        DebugLog.logDebug("xxnjdlys","$code : $desc")
                                        showImError(code, desc)
                                    }
                                }
                            )
                        }
                    }
                }

                // Only a SensitiveWordException produces feedback, and only when the configured
                // dirty-word toast text is non-empty. Any other error is ignored.
                override fun onError(e: Throwable) {
                    if (e is SensitiveWordFilter.SensitiveWordException) {
                        val filterWordList = SensitiveWordFilter.getFilterWordList()
                        val toast = filterWordList?.dirtyWords?.toast
                        if (!TextUtils.isEmpty(toast)) {
                            StatEx.onEvent("chat_dirty_word")
                            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show()

                        }
                    }
                }
            })
        return true
    }

    /**
     * Empty input is rejected with a toast and false. Any non-empty input returns true, because
     * sendTextMessage always returns true.
     */
    override fun onSubmit(input: CharSequence): Boolean {
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(mContext, R.string.place_input_right_txt, Toast.LENGTH_SHORT).show()
            return false
        }
        StatEx.onEvent("VIDEO_CALL_ING_CHART_WINDOW_SEND_BTN_CLICK")
        return sendTextMessage(input.toString())
    }

    /**
     * Only the translate button is handled. Its view tag carries the CustomTextMessage, and the
     * bean's primaryText is what gets translated.
     */
    override fun onItemClick(view: View, position: Int) {
        when (view.id) {
            R.id.iv_left_translate -> {
                val ChatMessage = view.tag as CustomTextMessage
                val messageBean = ChatMessage.messageBean
                if (null != messageBean) {
                    translateMessage(position, messageBean.primaryText)
                }
            }
        }
    }

    override fun dismiss() {
        super.dismiss()

    }

    /**
     * The activity is started for a result on the host, so the result goes to the host activity
     * and not to this window.
     */
    override fun openTranslation(input: CharSequence) {
        val start = Intent(mContext, TranslationActivity::class.java)
        start.putExtra(TranslationActivity.getInputExtraKey(), input.toString())
        (mContext as Activity).startActivityForResult(start, TranslationActivity.getRequestCode())
    }

    /**
     * The input is cleared before sending, and null becomes an empty string. Unlike onSubmit,
     * there is no empty check, so the filter receives the text as given.
     */
    public fun submitText(revise:String?) {
        contentView.findViewById<MessageInput>(TalkR.id.messageInput).clearInput()
        sendTextMessage("${revise?:""}")
    }

    /**
     * Requires chatPerson to be non-null and the context to be a FragmentActivity, because both
     * are force-unwrapped or cast here.
     */
    fun setupChat() {
        mAdapter = TranslatableMessageAdapter(mContext as FragmentActivity,chatList)
        mAdapter.setPersonBean(chatPerson!!)
        contentView.findViewById<MessageList>(TalkR.id.messageList).setAdapter(mAdapter, false)
        contentView.findViewById<MessageInput>(TalkR.id.messageInput)
            .setInputListener(this)

        mAdapter.setItemClickListener(this)
        // The close button hides the keyboard before dismissing, and it does so only when the
        // context is an Activity.
        contentView.findViewById<FrameLayout>(TalkR.id.closeLayout).setOnClickListener { v: View? ->
            if (mContext is Activity){
                InputMethodUtils.hideKeyboard(mContext as Activity, contentView.findViewById<MessageInput>(TalkR.id.messageInput))
            }
            dismiss()
        }
    }

    /**
     * Null messages and messages from any sender other than the current peer are ignored. The
     * peer's relation is then refreshed from PersonRepository.
     */
    fun onNewMessage(message: IMMessage?) {
        if (null != message) {
            val identify = chatPerson?.identify ?: ""
            if (message.sender != identify) {
                return
            }
            val latestPerson = PersonRepository.findPersonByIdentify(identify)
            if (latestPerson != null) {
                chatPerson?.relation = latestPerson.relation
            }
            lastMessage = message
            when (message) {
                is ImageMessage -> {
                    // An image is added to the list only after its download succeeds, so a failed
                    // download never appears.
                    message.download(object : IDownloadListener {
                        override fun onSuccess(file: File) {
                            mAdapter.addMessage(message)
                        }
                        override fun onFailes(code: Int, errorMsg: String) {}
                    })
                }
                is CustomTextMessage -> {
                    val customBean = message.messageBean
                    val metaData = message.originMessage
                    // Incoming translations and corrections are only counted in stats; the message
                    // is added either way.
                    if (MsgCustomBean.newInstance(metaData!!).isTranslation) {
                        StatEx.onEvent("chat_receive_message_translate_num")
                    }
                    if (customBean!!.isCorrection) {
                        StatEx.onEvent("chat_receive_message_edit_num")
                    }
                    mAdapter.addMessage(message)
                }

                is VoiceMessage -> mAdapter.addMessage(message)

                is FunctionMessage ->mAdapter.addMessage(message)
            }
            // Runs for every accepted message, including image messages whose download has not
            // finished yet and types that matched no branch above.
            ImMessageManager.markMessageAsRead(identify)
        }
    }

    /**
     * Pause is forwarded to the input and to the adapter, and the keyboard is hidden when the
     * context is an Activity.
     */
    fun onPause() {
        contentView.findViewById<MessageInput>(TalkR.id.messageInput).onPause()
        mAdapter.onPause()
        if (mContext is Activity){
            InputMethodUtils.hideKeyboard(mContext as Activity, contentView.findViewById<MessageInput>(TalkR.id.messageInput))
        }
    }

    /**
     * Forwards stop to the input and calls the adapter's onResume.
     */
    fun onStop() {
        contentView.findViewById<MessageInput>(TalkR.id.messageInput).onStop()
        mAdapter.onResume()
    }

    /**
     * Does nothing if the popup is already showing or the host activity is dead. Any exception
     * thrown by showAtLocation is swallowed, so a failed show leaves the panel hidden without an
     * error.
     */
    fun showAt(root: View) {
        if (isShowing) {
            return
        }
        if (mContext is Activity && ActivityUtils.isActivityDead(mContext as Activity)) {
            return
        }
        try {
            showAtLocation(root, Gravity.NO_GRAVITY, 0, 0)
        } catch (e: Throwable) {
        }
    }
}
