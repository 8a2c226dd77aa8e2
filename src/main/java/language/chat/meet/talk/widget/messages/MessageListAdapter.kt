/*
 * Binds one chat conversation's messages into a RecyclerView. Each message's msgType picks a row
 * layout, and the matching branch fills a text, image, voice, function or admin-template row. The
 * list passed to the constructor is the one the adapter reads and changes: addToStart, addToEnd,
 * sendImageMessage and sendVoiceMessage add to it and notify the view, and send callbacks later
 * update or swap those entries and rebind them. The host calls setPersonBean before first-row left
 * messages are bound, setLayoutManager for scrolling, and onResume/onPause to open and close the
 * gate that voice taps and send callbacks check. Translation requests, edits and profile-card taps
 * go out through OnItemClickListener with the clicked view and adapter position; copy, delete,
 * share, open link, image preview and voice playback are handled here.
 */
package language.chat.meet.talk.widget.messages

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.obdario.common.arouter.PageRouter
import com.obdario.common.base.ViewHolder
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.im.IMHelper
import com.obdario.common.im.model.CustomTextMessage
import com.obdario.common.im.model.FunctionMessage
import com.obdario.common.im.model.ImageMessage
import com.obdario.common.im.model.Message
import com.obdario.common.im.model.VoiceMessage
import com.obdario.common.im.utils.FileUtil
import com.obdario.common.im.utils.MediaUtil
import com.obdario.common.model.IMessage
import com.obdario.common.model.Label
import com.obdario.common.model.LanguageBean
import com.obdario.common.model.MsgCustomBean
import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx
import app.util.DateUtils
import app.util.DisplayUtils
import com.obdario.common.utils.Lg
import com.obdario.common.utils.OmniStorage
import com.obdario.common.utils.PersonStatusHelper
import com.obdario.common.utils.Preferences
import com.obdario.common.utils.SystemUtils
import com.obdario.common.weiget.flowlayout.TagFlowLayout
import com.tencent.TIMImageElem
import com.tencent.TIMImageType
import com.tencent.TIMMessage
import com.tencent.TIMMessageStatus
import com.tencent.TIMSoundElem

import java.io.File
import java.net.URL

import jp.wasabeef.glide.transformations.CropCircleTransformation

import language.chat.meet.talk.R
import language.chat.meet.talk.model.TempMsgModel
import language.chat.meet.talk.ui.beautiful.BigPicActivity
import language.chat.meet.talk.util.SpannableUtils
import language.chat.meet.talk.util.StringDiffUtil

import me.kareluo.ui.OptionMenu
import me.kareluo.ui.OptionMenuView
import me.kareluo.ui.PopupMenuView

import org.json.JSONArray
import org.json.JSONObject

/**
 * Also implements RecyclerScrollMoreListener.OnLoadMoreListener, so a scroll listener holding this
 * adapter can call onLoadMore, which is passed on to loadMoreListener.
 */
class MessageListAdapter(context: Context, messageList: ArrayList<IMessage>) : RecyclerView.Adapter<ViewHolder>(), RecyclerScrollMoreListener.OnLoadMoreListener {

    /**
     * Every position, notify call, indexOf lookup and removal in this adapter refers to this list,
     * so indices handed out by the RecyclerView are indices into it.
     */
    private var items = ArrayList<IMessage>()
    private var mContext: Context
    private var mInflater: LayoutInflater
    /**
     * Starts false, so voice taps and send-result callbacks leave the UI alone until onResume
     * runs; onPause sets it back to false.
     */
    private var mIsResume: Boolean = false
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Null until setLayoutManager runs; while it is null, addToStart, addToEnd and scrollToEnd do
     * not scroll.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    //聊天用户信息
    private lateinit var personBean: PersonBean
    /**
     * Holds the id of the voice message playVoice last started. A second tap on that message while
     * it still plays stops playback instead of restarting it.
     */
    private var lastPlayMsgId = "";

    init {
        this.mContext = context
        this.mInflater = LayoutInflater.from(context)
        // Plain assignment, so the adapter and the caller share one ArrayList: changes made
        // through either are seen by both.
        this.items = messageList
    }

    /**
     * Branches on the view type from getItemViewType. Most branches also check the message's
     * class, so a type paired with an unexpected class binds nothing. Types not listed below get
     * no binding at all.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val type = getItemViewType(position)
        // Both type and message come from the same list entry, so a branch's is-check fails only
        // when msgType and the message class disagree.
        val message = items[position]
        when (type) {
            // left image
            3 -> if (message is ImageMessage) {
                val leftDate = holder.getView<TextView>(R.id.item_left_date)
                // INVISIBLE keeps the date's space in the layout when the timestamp is 0, which
                // GONE would not.
                leftDate.visibility = if (message.timestamp == 0L) View.INVISIBLE else View.VISIBLE
                holder.setText(R.id.item_left_date, DateUtils.formatTimestamp(message.timestamp))
                val imageView = holder.getView<ImageView>(R.id.item_left_image)
                val userInfoView = holder.getView<View>(R.id.item_left_message_user_info)
                // The profile card appears only on the first row, and only when isSayHiMe holds
                // for personBean and the two are not friends; updateChatUserInfo then looks the
                // sender up again and may still hide it. personBean is lateinit, so setPersonBean
                // must have run before position 0 is bound.
                if (position == 0) {
                    if (PersonStatusHelper.isSayHiMe(personBean)) {
                        if (!PersonStatusHelper.isFriend(personBean)) {
                            val identify = message.sender;
                            updateChatUserInfo(userInfoView, holder, identify);
                        } else {
                            userInfoView.visibility = View.GONE
                        }
                    } else {
                        userInfoView.visibility = View.GONE
                    }
                } else {
                    userInfoView.visibility = View.GONE
                }
                val imagePath = message.getImagePath(mContext)
                // A non-empty path whose file is not on disk marks the message with sendState 11.
                // The view is given the size from calculateImageViewSize and a loading view shows
                // at that size. An empty path or an existing file hides the loading view.
                if (!TextUtils.isEmpty(imagePath) && !File(imagePath).exists()) {
                    message.sendState = 11
                    val size = calculateImageViewSize(message)
                    if (size != null) {
                        val layoutParams = imageView.layoutParams
                        layoutParams.width = size.width
                        layoutParams.height = size.height
                        imageView.layoutParams = layoutParams
                    }
                    holder.setVisible(R.id.item_left_image_loading, true)
                } else {
                    holder.setVisible(R.id.item_left_image_loading, false)
                }
                // The click casts mContext to Activity, so the adapter must be built with an
                // Activity context; nothing opens while mFile is null.
                imageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        val activity = mContext as Activity
                        if (null != message.mFile) {
                            val path = message.mFile.getAbsolutePath()
                            BigPicActivity.launch(activity, arrayListOf(path), 1)
                        }
                    }
                })
                // Runs on every bind. See resizeAndLoadSendImage for how the file is saved,
                // measured and loaded.
                resizeAndLoadSendImage(message, imageView, position)
            }
            // right image
            4 -> if (message is ImageMessage) {
                val rightDate = holder.getView<TextView>(R.id.item_right_date)
                rightDate.visibility = if (message.timestamp == 0L) View.INVISIBLE else View.VISIBLE
                holder.setText(R.id.item_right_date, DateUtils.formatTimestamp(message.timestamp))
                // Both indicators are reset first because a recycled holder may still show them
                // from another message; the when below turns at most one back on.
                holder.setVisible(R.id.item_right_image_error, false)
                holder.setVisible(R.id.item_right_image_loading, false)
                val imagePath = message.getImagePath(mContext)
                // Same missing-file check as the left image. Here, state 11 then falls into the
                // when below, which shows the loading view and reserves the size.
                if (!TextUtils.isEmpty(imagePath) && !File(imagePath).exists()) {
                    message.sendState = 11
                }
                val imageView = holder.getView<ImageView>(R.id.item_right_image)
                // Only 11 and 13 change the layout; any other sendState leaves both indicators
                // hidden, as reset above.
                when (message.sendState) {
                    11 -> {
                        holder.setVisible(R.id.item_right_image_loading, true)
                        val size = calculateImageViewSize(message)
                        if (size != null) {
                            val layoutParams = imageView.layoutParams
                            layoutParams.width = size.width
                            layoutParams.height = size.height
                            imageView.layoutParams = layoutParams
                        }
                    }
                    // State 13 shows the error icon and turns it into a retry button.
                    13 -> {
                        holder.setVisible(R.id.item_right_image_error, true)
                        holder.setOnClickListener(R.id.item_right_image_error, object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                // The message is looked up by identity when tapped, not by the
                                // bound position, because rows may have shifted since binding.
                                val index = items.indexOf(message)
                                if (index >= 0) {
                                    // The failed image is taken out of the list and re-sent
                                    // through sendImageMessage, which appends a fresh placeholder
                                    // at the end. Nothing is re-sent if the file is null.
                                    items.removeAt(index)
                                    notifyItemRemoved(index)
                                }
                                when (message) {
                                    is ImageMessage -> {
                                        //处理发送失败信息、再次发送
                                        val sender = message.sender
                                        val chatPerson = personBean;
                                        if (chatPerson != null && message.mFile != null) {
                                            val absolutePath = message.mFile?.getAbsolutePath()
                                            sendImageMessage(chatPerson, absolutePath!!)
                                        }
                                    }
                                }
                            }

                        })
                    }
                }

                imageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        val activity = mContext as Activity
                        if (null != message.mFile) {
                            val path = message.mFile.getAbsolutePath()
                            BigPicActivity.launch(activity, arrayListOf(path), 1)
                        }
                    }
                })
                resizeAndLoadSendImage(message, imageView, position)
            }
            // left text
            5 -> {
                if (message is CustomTextMessage) {
                    // The icon stores the message in its tag before forwarding, so the listener
                    // can read the message from the view; holder.adapterPosition is read at tap
                    // time.
                    val leftEditIcon = holder.getView<ImageView>(R.id.iv_left_edit)
                    leftEditIcon.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            leftEditIcon.tag = message;
                            if (itemClickListener != null) {
                                itemClickListener!!.onItemClick(leftEditIcon, holder.adapterPosition)
                            }
                        }
                    })
                    val customTextMessage = message as CustomTextMessage
                    val messageBean = customTextMessage.messageBean
                    if (messageBean != null) {
                        holder.setText(R.id.item_left_date, DateUtils.formatTimestamp(message.timestamp))
                        holder.getView<TextView>(R.id.item_left_date).visibility = if (message.timestamp == 0L) View.INVISIBLE else View.VISIBLE
                        val msgTextView = holder.getView<TextView>(R.id.item_left_message);
                        // A long press opens the copy/delete/share/open popup anchored on the
                        // message text, with the adapter position read at the moment of the press.
                        msgTextView.setOnLongClickListener(object : View.OnLongClickListener {
                            override fun onLongClick(p0: View?): Boolean {
                                customPopupMenu(mContext, p0 as TextView, holder.adapterPosition)
                                return true;
                            }
                        })
                        val llTranslate = holder.getView<LinearLayout>(R.id.ll_left_message_revise)
                        val leftMsgRevise = holder.getView<TextView>(R.id.item_left_message_revise)
                        val transLoading = holder.getView<ProgressBar>(R.id.translateLoading)
                        val ivTranslate = holder.getView<ImageView>(R.id.iv_left_translate)
                        // MsgCustomBean is rebuilt from the TIM message, and taps save it back
                        // with customBean.save, so translation state lives on the message rather
                        // than in this holder.
                        val customBean = MsgCustomBean.newInstance(customTextMessage.getMessage());
                        // A stored translation is reused only when its target equals the current
                        // app language; otherwise the row starts idle and a tap asks for a new
                        // one. For example, a translation saved for one language is ignored after
                        // the app language changes.
                        if (!TextUtils.isEmpty(customBean.translationText) && customBean.translationTarget.equals(SystemUtils.getCurrentLauguage())) {
                            handleOptionState(msgTextView, ivTranslate, llTranslate, transLoading, leftMsgRevise,
                                    customBean.translationState);
                            // The tap re-reads the bean instead of using the one from bind time,
                            // so it sees state saved by earlier taps. IDLE goes to TRANSLATE and
                            // notifies the listener; FOLD and UNFOLD swap with each other;
                            // TRANSLATE and CORRECTION stay as they are.
                            ivTranslate.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(p0: View?) {
                                    ivTranslate.tag = message;
                                    val customBean = MsgCustomBean.newInstance(customTextMessage.getMessage())
                                    val optionStateCurrent = customBean.translationState;
                                    if (optionStateCurrent == MsgCustomBean.STATE_IDLE) {
                                        customBean.translationState = MsgCustomBean.STATE_TRANSLATE;
                                        handleOptionState(msgTextView, ivTranslate, llTranslate, transLoading,
                                                leftMsgRevise, customBean.translationState);
                                        if (itemClickListener != null) {
                                            itemClickListener!!.onItemClick(ivTranslate, holder.adapterPosition);
                                        }
                                    } else if (optionStateCurrent == MsgCustomBean.STATE_FOLD) {
                                        customBean.translationState = MsgCustomBean.STATE_UNFOLD;
                                        handleOptionState(msgTextView, ivTranslate, llTranslate, transLoading,
                                                leftMsgRevise, customBean.translationState);
                                    } else if (optionStateCurrent == MsgCustomBean.STATE_UNFOLD) {
                                        customBean.translationState = MsgCustomBean.STATE_FOLD;
                                        handleOptionState(msgTextView, ivTranslate, llTranslate, transLoading,
                                                leftMsgRevise, customBean.translationState);
                                    }
                                    // Saved in every case, including when the state did not
                                    // change, such as a tap while a translation is still loading.
                                    customBean.save(customTextMessage.getMessage());
                                }
                            })
                        } else {
                            handleOptionState(msgTextView, ivTranslate, llTranslate, transLoading, leftMsgRevise,
                                    MsgCustomBean.STATE_IDLE);
                            // With no usable translation, a tap clears isTranslation and saves
                            // TRANSLATE on the message before showing the loading view. It then
                            // logs a stat event and notifies the listener, which gets the icon
                            // with the message in its tag.
                            ivTranslate.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(p0: View?) {
                                    ivTranslate.tag = message;
                                    val customBean = MsgCustomBean.newInstance(customTextMessage.getMessage())
                                    customBean.isTranslation = false;
                                    customBean.translationState = MsgCustomBean.STATE_TRANSLATE;
                                    customBean.save(customTextMessage.getMessage());
                                    handleOptionState(msgTextView, ivTranslate, llTranslate, transLoading, leftMsgRevise,
                                            MsgCustomBean.STATE_TRANSLATE);
                                    // The "YOU" label marks this as the left-side tap; the right
                                    // text row logs "MY".
                                    StatEx.onEvent("chat_mine_message_translate", "YOU")
                                    if (itemClickListener != null) {
                                        itemClickListener!!.onItemClick(ivTranslate, holder.adapterPosition);
                                    }
                                }
                            })
                        }
                        // Same first-row profile-card rule as the left image row.
                        val userInfoView = holder.getView<View>(R.id.item_left_message_user_info)
                        if (position == 0) {
                            if (PersonStatusHelper.isSayHiMe(personBean)) {
                                if (!PersonStatusHelper.isFriend(personBean)) {
                                    val identify = message.sender;
                                    updateChatUserInfo(userInfoView, holder, identify);
                                } else {
                                    userInfoView.visibility = View.GONE
                                }
                            } else {
                                userInfoView.visibility = View.GONE
                            }
                        } else {
                            userInfoView.visibility = View.GONE
                        }
                        // The correction check runs after the translation setup and overrides it.
                        // The primary text is struck through, the diffed revision is shown as
                        // HTML, and STATE_CORRECTION hides the translate icon while showing the
                        // revise view.
                        if (messageBean.isCorrection) {
                            val customStringBuilder = StringDiffUtil.equleStringAndMondify(mContext, messageBean);
                            SpannableUtils.addStrikeSpan(msgTextView, customStringBuilder.primaryText);
                            handleOptionState(msgTextView, ivTranslate, llTranslate, transLoading, leftMsgRevise,
                                    MsgCustomBean.STATE_CORRECTION);
                            leftMsgRevise.text = Html.fromHtml(customStringBuilder.reviseText);
                        } else {
                            // Without a correction, the revise view holds the stored translation
                            // text, which handleOptionState shows or hides by state.
                            msgTextView.text = messageBean.primaryText
                            leftMsgRevise.text = customBean.translationText;
                        }
                    }
                }
            }
            // right text
            6 -> {
                if (message is CustomTextMessage) {
                    val customTextMessage = message as CustomTextMessage
                    val messageBean = customTextMessage.messageBean
                    if (messageBean != null) {
                        //获取消息的唯一标识符
                        var msgUniqueId = customTextMessage.getMessage().getMsgUniqueId()
                        //对方同意我的信息
                        var applyFriendMsgId = Preferences.getApplyFriendMsgId(mContext, msgUniqueId.toString())
                        // tvAcceptTips appears when Preferences holds an apply-friend id under
                        // this message's unique id; getMessagePosition writes that entry when it
                        // finds the message in the list.
                        var tvAcceptTips = holder.getView<TextView>(R.id.tvAcceptTips)
                        if (!TextUtils.isEmpty(applyFriendMsgId)) {
                            tvAcceptTips.visibility = View.VISIBLE
                        } else {
                            tvAcceptTips.visibility = View.GONE
                        }
                        holder.setText(R.id.item_right_date, DateUtils.formatTimestamp(message.timestamp))
                        holder.getView<TextView>(R.id.item_right_date).visibility = if (message.timestamp == 0L) View.INVISIBLE else View.VISIBLE
                        val customBean = MsgCustomBean.newInstance(customTextMessage.getMessage());
                        // The revise box is hidden when the trimmed revise text is empty, or when
                        // the message is neither a correction nor marked as translated.
                        // handleOptionState below can still change its visibility.
                        val reviseText = messageBean.reviseText.trim();
                        val llRevise = holder.getView<LinearLayout>(R.id.ll_right_message_revise);
                        llRevise.visibility = if (TextUtils.isEmpty(reviseText)
                                || (!messageBean.isCorrection && !customBean.isTranslation)) View.GONE else View.VISIBLE
                        val msgTextView = holder.getView<TextView>(R.id.item_right_message)
                        msgTextView.setOnLongClickListener(object : View.OnLongClickListener {
                            override fun onLongClick(v: View?): Boolean {
                                customPopupMenu(mContext, v as TextView, holder.adapterPosition)
                                return true
                            }
                        })
                        val leftMsgRevise = holder.getView<TextView>(R.id.item_right_message_revise)
                        // A correction on one's own message shows the struck-through original and
                        // the HTML revision, and hides the translate entry and its loading view.
                        if (messageBean.isCorrection) {
                            val customStringBuilder = StringDiffUtil.equleStringAndMondify(mContext, messageBean);
                            SpannableUtils.addStrikeSpan(msgTextView, customStringBuilder.primaryText);
                            leftMsgRevise.text = Html.fromHtml(customStringBuilder.reviseText);
                            //我编辑消息，不展示翻译入口
                            holder.getView<ImageView>(R.id.iv_left_translate).visibility = View.GONE;
                            holder.getView<ProgressBar>(R.id.translateLoading).visibility = View.GONE;
                        } else {
                            msgTextView.text = messageBean.primaryText
                            leftMsgRevise.text = customBean.translationText;
                            holder.getView<ImageView>(R.id.iv_left_translate).visibility = View.VISIBLE;
                            val transLoading = holder.getView<ProgressBar>(R.id.translateLoading)
                            val ivTranslate = holder.getView<ImageView>(R.id.iv_left_translate);
                            val customBean = MsgCustomBean.newInstance(customTextMessage.getMessage())
                            // Same restore-or-idle translation logic as the left text row, but it
                            // drives llRevise and tags the stat event "MY".
                            if (!TextUtils.isEmpty(customBean.translationText)
                                    && customBean.translationTarget.equals(SystemUtils.getCurrentLauguage())) {
                                handleOptionState(msgTextView, ivTranslate, llRevise, transLoading, leftMsgRevise,
                                        customBean.translationState);
                                ivTranslate.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(p0: View?) {
                                        ivTranslate.tag = message;
                                        val customBean = MsgCustomBean.newInstance(customTextMessage.getMessage())
                                        val optionStateCurrent = customBean.translationState;
                                        if (optionStateCurrent == MsgCustomBean.STATE_IDLE) {
                                            customBean.translationState = MsgCustomBean.STATE_TRANSLATE;
                                            handleOptionState(msgTextView, ivTranslate, llRevise, transLoading,
                                                    leftMsgRevise, customBean.translationState);
                                            if (itemClickListener != null) {
                                                itemClickListener!!.onItemClick(ivTranslate, holder.adapterPosition);
                                            }
                                        } else if (optionStateCurrent == MsgCustomBean.STATE_FOLD) {
                                            customBean.translationState = MsgCustomBean.STATE_UNFOLD;
                                            handleOptionState(msgTextView, ivTranslate, llRevise, transLoading,
                                                    leftMsgRevise, customBean.translationState);
                                        } else if (optionStateCurrent == MsgCustomBean.STATE_UNFOLD) {
                                            customBean.translationState = MsgCustomBean.STATE_FOLD;
                                            handleOptionState(msgTextView, ivTranslate, llRevise, transLoading,
                                                    leftMsgRevise, customBean.translationState);
                                        }
                                        customBean.save(customTextMessage.getMessage());
                                    }

                                })
                            } else {
                                handleOptionState(msgTextView, ivTranslate, llRevise, transLoading, leftMsgRevise,
                                        MsgCustomBean.STATE_IDLE);
                                ivTranslate.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(p0: View?) {
                                        ivTranslate.tag = message;
                                        val customBean = MsgCustomBean.newInstance(customTextMessage.getMessage())
                                        customBean.isTranslation = false;
                                        customBean.translationState = MsgCustomBean.STATE_TRANSLATE;
                                        customBean.save(customTextMessage.getMessage());
                                        handleOptionState(msgTextView, ivTranslate, llRevise, transLoading, leftMsgRevise,
                                                MsgCustomBean.STATE_TRANSLATE);
                                        StatEx.onEvent("chat_mine_message_translate", "MY")
                                        if (itemClickListener != null) {
                                            itemClickListener!!.onItemClick(ivTranslate, holder.adapterPosition);
                                        }
                                    }
                                })
                            }
                        }
                        // Send status is applied after the translation setup because
                        // handleSendStatus also sets the translate icon: hidden while sending or
                        // after a failure, shown for success and any other status.
                        val status = customTextMessage.getMessage().status()
                        handleSendStatus(holder, status)
                        // Repeated after handleSendStatus, which may have made the translate icon
                        // visible again, so a correction row never shows it.
                        if (messageBean.isCorrection) {
                            holder.getView<ImageView>(R.id.iv_left_translate).visibility = View.GONE;
                            holder.getView<ProgressBar>(R.id.translateLoading).visibility = View.GONE;
                        }
                    }
                }
            }
            // left voice
            9 -> {
                bindVoiceLeft(holder, position)
            }

            // right voice
            10 -> {
                bindVoiceRight(holder, position);
            }
            // function messages
            3001, 3002, 30004 -> {
                if (message is FunctionMessage) {
                    holder.setText(R.id.tvFunctionText, message.getData())
                }
            }
            // admin template message
            40000 -> {
                bindAdminTempMsg(holder, position);
            }
        }
    }

    private fun bindAdminTempMsg(holder: ViewHolder, position: Int) {
        // The cast assumes type 40000 is only used for FunctionMessage. Its data is JSON that Gson
        // maps onto TempMsgModel.
        val message = items[position] as FunctionMessage
        val data = message.getData()
        val tempMsgModel = Gson().fromJson(data, TempMsgModel::class.java)
        holder.setText(language.chat.meet.R.id.tvMessageTime, DateUtils.formatTimestamp(message.timestamp))
        holder.setText(R.id.tvTempMsg, tempMsgModel.msg)
        holder.setText(R.id.tvTempTitle, tempMsgModel.title)
        holder.setText(R.id.tvTempDesc, tempMsgModel.desc)
        holder.setText(R.id.tvTempLinkDesc, tempMsgModel.linkDesc)
        // The link row opens the in-app web page route with a fixed URL, not one taken from the
        // template data.
        holder.setOnClickListener(R.id.layoutLinkJump, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val bundle = Bundle();
                bundle.putString("web_url", "http://invite.example/invite.html")
                PageRouter.openPage(mContext as Activity, "/app/h5", bundle);
            }

        })
        // At most two detail rows are shown, each as a grey key followed by its value; an empty
        // list hides the whole block. For example, three details fill rows 0 and 1 and drop the
        // third, and one detail fills row 0 and hides row 1.
        val details = tempMsgModel.details;
        if (!details.isEmpty()) {
            holder.setVisible(R.id.layoutTempDetails, true)
            val temDetailsInfo0 = details.getOrNull(0)
            val temDetailsTv0 = holder.getView<TextView>(R.id.tvTempDetails0)
            if (temDetailsInfo0 != null) {
                temDetailsTv0.text = Html.fromHtml("<font color='#999999'>${temDetailsInfo0.k}</font> ${temDetailsInfo0.v}")
                temDetailsTv0.visibility = View.VISIBLE
            } else {
                temDetailsTv0.visibility = View.GONE
            }

            val temDetailsInfo1 = details.getOrNull(1)
            val temDetailsTv1 = holder.getView<TextView>(R.id.tvTempDetails1)
            if (temDetailsInfo1 != null) {
                temDetailsTv1.text = Html.fromHtml("<font color='#999999'>${temDetailsInfo1.k}</font> ${temDetailsInfo1.v}")
                temDetailsTv1.visibility = View.VISIBLE
            } else {
                temDetailsTv1.visibility = View.GONE
            }
        } else {
            holder.setVisible(R.id.layoutTempDetails, false)
        }
    }

    private fun bindVoiceLeft(holder: ViewHolder, position: Int) {
        val message = items[position] as VoiceMessage
        // Assumes the TIM message's first element is a sound element. Its duration sizes the
        // bubble and is shown with an "s" suffix.
        val soundElem = message.getMessage().getElement(0) as TIMSoundElem
        var dp1 = calculateVoiceLayoutWidth(soundElem.getDuration());
        val voiceBackLayout = holder.getView<FrameLayout>(R.id.item_voice_layout)
        var voiceBackLp = voiceBackLayout.getLayoutParams()
        voiceBackLp.width = dp1.toInt()
        voiceBackLayout.setLayoutParams(voiceBackLp)
        holder.setText(R.id.item_right_date, DateUtils.formatTimestamp(message.timestamp))
        var userInfoView = holder.getView<View>(R.id.item_left_message_user_info)
        if (position == 0) {
            if (PersonStatusHelper.isSayHiMe(personBean)) {
                if (!PersonStatusHelper.isFriend(personBean)) {
                    val identify = message.sender;
                    updateChatUserInfo(userInfoView, holder, identify);
                } else {
                    userInfoView.visibility = View.GONE
                }
            } else {
                userInfoView.visibility = View.GONE
            }
        } else {
            userInfoView.visibility = View.GONE
        }
        // State 10 shows the new-message dot and 14 hides it; both show the duration and play on
        // tap. After playVoice, the tap calls localCacheFile on the message and rebinds the row at
        // position.
        when (message.getState()) {
            // not played yet
            10 -> {
                holder.setVisible(R.id.item_voice_state_layout, true);
                holder.setVisible(R.id.item_voice_new_msg, true);
                holder.setVisible(R.id.item_voice_duration, true);
                holder.setText(R.id.item_voice_duration, soundElem.duration.toString() + "s");
                holder.setOnClickListener(R.id.item_voice_layout, object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Taps are ignored while the screen is paused.
                        if (!mIsResume) {
                            return;
                        }
                        val imageViewIcon = holder.getView<ImageView>(R.id.iv_chat_voice_icon);
                        playVoice(imageViewIcon, message);
                        message.localCacheFile()
                        notifyItemChanged(position)
                    }
                })
            }
            // played
            14 -> {
                holder.setVisible(R.id.item_voice_state_layout, true);
                holder.setVisible(R.id.item_voice_new_msg, false);
                holder.setVisible(R.id.item_voice_duration, true);
                holder.setText(R.id.item_voice_duration, soundElem.duration.toString() + "s");
                holder.setOnClickListener(R.id.item_voice_layout, object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (!mIsResume) {
                            return;
                        }
                        val imageViewIcon = holder.getView<ImageView>(R.id.iv_chat_voice_icon);
                        playVoice(imageViewIcon, message);
                        message.localCacheFile()
                        notifyItemChanged(position)
                    }
                })
            }
        }
    }

    private fun bindVoiceRight(holder: ViewHolder, position: Int) {
        val message = items[position] as VoiceMessage
        val soundElem = message.getMessage().getElement(0) as TIMSoundElem
        var dp1 = calculateVoiceLayoutWidth(soundElem.getDuration());
        val voiceBackLayout = holder.getView<FrameLayout>(R.id.item_voice_layout)
        var voiceBackLp = voiceBackLayout.getLayoutParams()
        voiceBackLp.width = dp1.toInt()
        voiceBackLayout.setLayoutParams(voiceBackLp)
        holder.setText(R.id.item_right_date, DateUtils.formatTimestamp(message.timestamp))
        // Right-side states: 10 and 14 show the duration and play on tap, 12 shows only the
        // progress view, and 13 shows only the failure icon, which retries the send.
        when (message.getState()) {
            10 -> {
                holder.setVisible(R.id.item_voice_progress, false);
                holder.setVisible(R.id.item_voice_state_layout, true);
                holder.setVisible(R.id.item_voice_new_msg, false);
                holder.setVisible(R.id.item_voice_duration, true);
                holder.setVisible(R.id.item_voice_send_faile, false);
                holder.setText(R.id.item_voice_duration, soundElem.duration.toString() + "s");
                holder.setOnClickListener(R.id.item_voice_layout, object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (!mIsResume) {
                            return;
                        }
                        val imageViewIcon = holder.getView<ImageView>(R.id.iv_chat_voice_icon);
                        playVoice(imageViewIcon, message);
                        message.localCacheFile()
                        notifyItemChanged(position)
                    }
                })
            }
            14 -> {
                holder.setVisible(R.id.item_voice_progress, false);
                holder.setVisible(R.id.item_voice_state_layout, true);
                holder.setVisible(R.id.item_voice_new_msg, false);
                holder.setVisible(R.id.item_voice_duration, true);
                holder.setVisible(R.id.item_voice_send_faile, false);
                holder.setText(R.id.item_voice_duration, soundElem.duration.toString() + "s");
                holder.setOnClickListener(R.id.item_voice_layout, object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (!mIsResume) {
                            return;
                        }
                        val imageViewIcon = holder.getView<ImageView>(R.id.iv_chat_voice_icon);
                        playVoice(imageViewIcon, message);
                        message.localCacheFile()
                        notifyItemChanged(position)
                    }
                })
            }
            // sending
            12 -> {
                holder.setVisible(R.id.item_voice_progress, true);
                holder.setVisible(R.id.item_voice_state_layout, false);
                holder.setVisible(R.id.item_voice_send_faile, false);
            }
            // send failed
            13 -> {
                holder.setVisible(R.id.item_voice_progress, false);
                holder.setVisible(R.id.item_voice_state_layout, false);
                holder.setVisible(R.id.item_voice_send_faile, true);
                holder.setOnClickListener(R.id.item_voice_send_faile, object : View.OnClickListener {
                    // The retry removes the failed row first, then sendVoiceMessage appends a new
                    // message with the same duration and path. If the recorded file is gone, only
                    // a toast is shown and no new row is added.
                    override fun onClick(p0: View?) {
                        //点击失败消息要删除当前消息
                        val indexOf = items.indexOf(message)
                        if (indexOf >= 0) {
                            items.removeAt(indexOf)
                            notifyItemRemoved(indexOf)
                        }
                        if (personBean != null) {
                            if (File(soundElem.getPath()).exists()) {
                                sendVoiceMessage(personBean, soundElem.getDuration(), soundElem.getPath())
                            } else {
                                //录音文件丢失
                                Toast.makeText(mContext, "Audio missing, please record again", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Plays only messages whose isSendSucc is true. A tap on the message last started, while it
     * still plays, stops playback and returns. Any other tap records the id, starts an endless
     * 1-to-4 animation lasting one second per cycle on the icon, stops current playback and asks
     * the message for its voice file, passing the animator and view to PlayVoiceCallback.
     */
    private fun playVoice(animView: ImageView?, messgae: VoiceMessage) {
        if (messgae.isSendSucc()) {
            val msg = messgae.message
            if (lastPlayMsgId.equals(msg.getMsgId())) {
                if (MediaUtil.getInstance()!!.isPlaying()) {
                    MediaUtil.getInstance().stop()
                    return
                }
            }
            lastPlayMsgId = msg.getMsgId()
            val animator = ValueAnimator.ofInt(1, 4)
            animator.interpolator = LinearInterpolator()
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.RESTART
            animator.duration = 1000
            animator.addUpdateListener(PlayVoiceUpdateListener(animView))
            animator.start()
            // Called after the animation starts but before getVoiceFile, so earlier sound is
            // stopped before the new file is requested.
            MediaUtil.getInstance()!!.stop()
            messgae.getVoiceFile(mContext, PlayVoiceCallback(animator, animView))
        }
    }

    /**
     * The width grows with duration from a 20dp base by 40dp per 60 seconds and is capped at 40dp.
     * Example at 2 px per dp (cap 80px, base 40px): 0s gives 40px, 15s gives 60px, and 30s or more
     * gives 80px.
     */
    private fun calculateVoiceLayoutWidth(duration: Long): Float {
        val maxDp = 40f
        val maxWidth = DisplayUtils.dpToPx(mContext, maxDp).toFloat()
        var dp1 = duration / 60f * maxWidth + DisplayUtils.dpToPx(mContext, 20f)
        if (dp1 > maxWidth) {
            dp1 = maxWidth
        }
        return dp1
    }

    /**
     * Shows the translate / correction views for the given option state.
     */
    private fun handleOptionState(msgTextView: TextView?, ivTranslate: ImageView?, llTranslate: LinearLayout?,
                                  transLoading: ProgressBar?, leftMsgRevise: TextView?, optionState: Int) {
        // TRANSLATE sizes the box to the message text's current width and shows only the spinner,
        // so msgTextView must be non-null then. FOLD hides the box and shows the unfold icon; IDLE
        // hides everything. CORRECTION hides the icon and shows the revise text. Any other value
        // changes nothing.
        if (optionState == MsgCustomBean.STATE_TRANSLATE) {
            ivTranslate?.setImageResource(R.mipmap.ic_translate)
            val width = msgTextView?.width;
            val layoutParams = llTranslate?.layoutParams;
            layoutParams?.width = width!!;
            llTranslate?.layoutParams = layoutParams;
            llTranslate?.visibility = View.VISIBLE;
            transLoading?.visibility = View.VISIBLE;
            leftMsgRevise?.visibility = View.GONE;
        } else if (optionState == MsgCustomBean.STATE_FOLD) {
            ivTranslate?.setImageResource(R.mipmap.icon_unfold_translate)
            llTranslate?.visibility = View.GONE;
            transLoading?.visibility = View.GONE;
            leftMsgRevise?.visibility = View.GONE;
        } else if (optionState == MsgCustomBean.STATE_UNFOLD) {
            val layoutParams = llTranslate?.layoutParams;
            // UNFOLD resets the width set by TRANSLATE, so the box wraps the translated text.
            layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            llTranslate?.layoutParams = layoutParams;
            llTranslate?.visibility = View.VISIBLE;
            ivTranslate?.setImageResource(R.mipmap.icon_fold_translate)
            transLoading?.visibility = View.GONE;
            leftMsgRevise?.visibility = View.VISIBLE;
        } else if (optionState == MsgCustomBean.STATE_IDLE) {
            ivTranslate?.setImageResource(R.mipmap.ic_translate)
            llTranslate?.visibility = View.GONE;
            transLoading?.visibility = View.GONE;
            leftMsgRevise?.visibility = View.GONE;
        } else if (optionState == MsgCustomBean.STATE_CORRECTION) {
            ivTranslate?.visibility = View.GONE;
            llTranslate?.visibility = View.VISIBLE;
            transLoading?.visibility = View.GONE;
            leftMsgRevise?.visibility = View.VISIBLE;
        }
    }


    /**
     * Estimates the bubble size before the image is loaded, from the message's image info or the
     * bounds of mFile. Portrait images get the 220dp height with scaled width, others the 125dp
     * width with scaled height. Example at 2 px per dp: 600x1200 becomes 220x440 and 1200x600
     * becomes 250x125. Unlike resizeAndLoadSendImage, small images are scaled up too.
     */
    private fun calculateImageViewSize(message: ImageMessage): ImageViewSize? {
        var maxHeight = DisplayUtils.dpToPx(mContext, 220f)
        var maxWidth = DisplayUtils.dpToPx(mContext, 125f)
        var actualWidth: Long
        var actualHeight: Long
        val messageImage = message.getMessageImage()
        if (messageImage == null) {
            // With no image info and no existing file there is nothing to measure, so callers keep
            // the current layout size.
            if (message.mFile == null || !message.mFile!!.exists()) {
                return null
            }
            val options = ImageMessage.decodeFileOptions(message.mFile!!.getAbsolutePath())
            actualHeight = options.outHeight.toLong()
            actualWidth = options.outWidth.toLong()
        } else {
            actualHeight = messageImage.getHeight().toLong()
            actualWidth = messageImage.getWidth().toLong()
        }
        // Square images take the else branch and come out 125dp on both sides.
        if (actualHeight > actualWidth) {
            val widthScale = maxHeight / actualHeight.toFloat()
            val evaluateWidth = (actualWidth * widthScale).toInt()
            maxWidth = evaluateWidth
        } else {
            val widthScale = maxWidth / actualWidth.toFloat()
            val evaluateHeight = (actualHeight * widthScale).toInt()
            maxHeight = evaluateHeight
        }


        return ImageViewSize(maxWidth, maxHeight)
    }

    /**
     * Pixel width and height for an image row, built by calculateImageViewSize.
     */
    open class ImageViewSize(var width: Int, var height: Int)

    /**
     * Opens the gate checked by voice taps and by the send callbacks.
     */
    fun onResume() {
        mIsResume = true
    }

    /**
     * Closes that gate and stops any voice that is playing.
     */
    fun onPause() {
        mIsResume = false
        //stop voice while pause
        MediaUtil.getInstance()!!.stop()
    }

    /**
     * Asks the message to save its image locally. On success, it reads only the image bounds from
     * mFile, sizes the view and loads the file with Glide at that size. The bounds match
     * calculateImageViewSize, but an image smaller than both keeps its own pixel size. Errors and
     * duplicates do nothing.
     */
    private fun resizeAndLoadSendImage(message: ImageMessage, imageView: ImageView, position: Int) {
        val height = DisplayUtils.dpToPx(mContext, 220f)
        val wight = DisplayUtils.dpToPx(mContext, 125f)
        message.save(mContext, object : Message.MessageListener {
            override fun onError(errorCode: Int, errorMessage: String?) {

            }

            override fun onSuccess(localGet: Boolean) {

                // inJustDecodeBounds fills outWidth and outHeight without allocating the bitmap.
                val option = BitmapFactory.Options()
                option.inJustDecodeBounds = true
                BitmapFactory.decodeFile(message.mFile!!.absolutePath, option)
                val layoutParams = imageView.layoutParams
                val options = option
                val actualHeight = options.outHeight
                val actualWidth = options.outWidth
                var maxHeight: Int
                var maxWidth: Int
                // Both sides must be under the bounds to keep the natural size. An image with only
                // one side smaller goes to the scaling branches.
                if (actualHeight < height && actualWidth < wight) {
                    maxHeight = actualHeight
                    maxWidth = actualWidth
                    layoutParams.width = maxWidth
                    layoutParams.height = maxHeight
                    imageView.layoutParams = layoutParams
                }
                // Otherwise, portrait images are scaled to the full 220dp height and landscape or
                // square ones to the full 125dp width. For example, with 220dp = 440px and 125dp =
                // 250px, a 1000x2000 image becomes 220x440, and a 2000x1000 image becomes 250x125.
                else if (actualHeight > actualWidth) {
                    val widthScale = height / actualHeight.toFloat()
                    val evaluateWidth = (actualWidth * widthScale).toInt()
                    maxWidth = evaluateWidth
                    maxHeight = height
                    layoutParams.width = maxWidth
                    layoutParams.height = maxHeight
                    imageView.layoutParams = layoutParams
                } else {
                    val widthScale = wight / actualWidth.toFloat()
                    val evaluateHeight = (actualHeight * widthScale).toInt()
                    maxWidth = wight
                    maxHeight = evaluateHeight
                    layoutParams.width = maxWidth
                    layoutParams.height = maxHeight
                    imageView.layoutParams = layoutParams
                }
                // Glide gets the application context and the computed size as override, and caches
                // the transformed resource on disk.
                Glide.with(mContext.getApplicationContext())
                        .load(message.mFile)
                        .dontAnimate()
                        .override(layoutParams.width, layoutParams.height)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(imageView)
                // When the save did more than read a local copy, the message is set to sendState
                // 10 and its row rebound; a message no longer in the list is not notified.
                if (!localGet) {//保存成功，但是并非本地获取
                    // The message's current index is looked up when the callback runs, since the
                    // list may have changed after the save started.
                    val chatMessage = message
                    chatMessage.sendState = 10
                    val index = items.indexOf(chatMessage)
                    if (index >= 0) {
                        notifyItemChanged(index)
                    }
                }
            }

            override fun onDuplicated() {

            }
        })

    }

    /**
     * 消息的状态
     * @param holder
     * @param status
     */
    private fun handleSendStatus(holder: ViewHolder, status: TIMMessageStatus) {
        // Maps the TIM status to the sending spinner, error icon and translate icon of a right
        // text row; statuses other than Sending, SendSucc and SendFail look like SendSucc.
        val statusLayout = holder.getView<RelativeLayout>(R.id.sendStatus)
        val progressBar = holder.getView<ProgressBar>(R.id.sending)
        val error = holder.getView<ImageView>(R.id.sendError)
        val translate = holder.getView<ImageView>(R.id.iv_left_translate)
        when (status) {
            TIMMessageStatus.Sending -> {
                statusLayout.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                error.visibility = View.GONE
                translate.visibility = View.GONE
            }
            TIMMessageStatus.SendSucc -> {
                statusLayout.visibility = View.GONE
                progressBar.visibility = View.GONE
                error.visibility = View.GONE
                translate.visibility = View.VISIBLE
            }
            TIMMessageStatus.SendFail -> {
                statusLayout.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                error.visibility = View.VISIBLE
                translate.visibility = View.GONE
            }
            else -> {
                statusLayout.visibility = View.GONE
                progressBar.visibility = View.GONE
                error.visibility = View.GONE
                translate.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Picks the row layout by msgType. The three function types share one layout, and any unknown
     * type falls back to the left text layout, which onBindViewHolder then leaves unbound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            5 ->
                ViewHolder.createViewHolder(mContext, parent, R.layout.item_message_left_txt)
            6 ->
                ViewHolder.createViewHolder(mContext, parent, R.layout.item_message_right_txt)
            9 ->
                ViewHolder.createViewHolder(mContext, parent, R.layout.item_message_left_voice)
            10 ->
                ViewHolder.createViewHolder(mContext, parent, R.layout.item_message_right_voice)
            40000 ->
                ViewHolder.createViewHolder(mContext, parent, R.layout.item_message_admin_template)
            3 -> ViewHolder.createViewHolder(mContext, parent, R.layout.item_message_left_image)
            4 -> {
                ViewHolder.createViewHolder(mContext, parent, R.layout.item_message_right_image)
            }

            3001 -> {
                ViewHolder.createViewHolder(mContext, parent, R.layout.item_message_function_txt)
            }

            3002 -> {
                ViewHolder.createViewHolder(mContext, parent, R.layout.item_message_function_txt)
            }
            30004 -> {
                ViewHolder.createViewHolder(mContext, parent, R.layout.item_message_function_txt)
            }
            else -> {
                ViewHolder.createViewHolder(mContext, parent, R.layout.item_message_left_txt)
            }
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The view type is the message's own msgType, so onCreateViewHolder and onBindViewHolder must
     * list the same numbers.
     */
    override fun getItemViewType(position: Int): Int {
        val message = this.items[position]
        if (null != message) {
            return message.msgType
        }
        return -1
    }

    //更新聊天用户信息
    fun updateChatUserInfo(idCard: View, holder: ViewHolder, identify: String) {
        // Fills the profile card for identify from the local database. The card is hidden when no
        // person is stored or the person is now a friend. Otherwise it is shown, and a tap sends
        // the card view and adapter position to the item listener.
        val chatPerson = DbPersonHelper.queryFriendByIdentify(identify);
        if (chatPerson != null) {
            if (PersonStatusHelper.isFriend(chatPerson)) {
                idCard.visibility = View.GONE
                return;
            } else {
                idCard.visibility = View.VISIBLE
                idCard.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (itemClickListener != null) {
                            itemClickListener!!.onItemClick(idCard, holder.adapterPosition)
                        }
                    }
                })
            }
            holder.getView<TextView>(R.id.tv_chat_user_name).text = chatPerson.name;
            val genderView = holder.getView<ImageView>(R.id.iv_chat_user_gender);
            val tvAge = holder.getView<TextView>(R.id.tv_chat_user_age);
            val ageAndGender = holder.getView<LinearLayout>(R.id.llGaA);
            val nativeLanTitle = holder.getView<TextView>(R.id.tvNativeLanTitle);
            val nativeLantDesc = holder.getView<TextView>(R.id.tvNativeLanDesc);
            val tgtLanTitle = holder.getView<TextView>(R.id.tvTgtLanTitle);
            val tgtLantDesc = holder.getView<TextView>(R.id.tvTgtLanDesc);
            val tgtLanTitle1 = holder.getView<TextView>(R.id.tvTgtLanTitle1);
            val tgtLantDesc1 = holder.getView<TextView>(R.id.tvTgtLanDesc1);
            var natiTgtRoot = holder.getView<LinearLayout>(R.id.llNaTRoot);
            val native = chatPerson.native;
            val target = chatPerson.targetStr;
            // Language info is filled only when both native and target are non-empty. native is
            // parsed as a JSON object first; if parsing fails, the raw string becomes the title
            // and the description comes from getNativeLanguage, or stays empty.
            if (!TextUtils.isEmpty(native) && !TextUtils.isEmpty(target)) {
                try {
                    val nativeJson = JSONObject(native);
                    val languageBean = LanguageBean(nativeJson);
                    nativeLanTitle.text = languageBean.getKey();
                    nativeLantDesc.text = languageBean.getLanguage();
                } catch (e: java.lang.Exception) {
                    nativeLanTitle.text = native;
                    var language = chatPerson.getNativeLanguage();
                    var nativeState = language?.getLanguage() ?: "";
                    nativeLantDesc.text = nativeState;
                }

                // target entries are either plain language names or language objects
                var showTarget = false;
                // target is parsed as a JSON array whose entries are either plain strings (title
                // only) or objects read through LanguageBean (title and description). Only arrays
                // of length 1 or 2 set showTarget, so an empty array or one with three or more
                // entries hides the whole language block.
                val jsonArray = JSONArray(target);
                if (jsonArray.length() > 0) {
                    when (jsonArray.length()) {
                        1 -> {
                            showTarget = true;
                            val targetObj = jsonArray.get(0);
                            if (targetObj is String) {
                                tgtLanTitle.text = targetObj;
                            }
                            if (targetObj is JSONObject) {
                                val targetJson = targetObj as JSONObject;
                                val languageBean = LanguageBean(targetJson);
                                tgtLanTitle.text = languageBean.getKey();
                                tgtLantDesc.text = languageBean.getLanguage();
                            }
                        }
                        2 -> {
                            showTarget = true;
                            val targetObj = jsonArray.get(0);
                            if (targetObj is String) {
                                tgtLanTitle.text = targetObj;
                            }
                            if (targetObj is JSONObject) {
                                val targetJson = targetObj as JSONObject;
                                val languageBean = LanguageBean(targetJson);
                                tgtLanTitle.text = languageBean.getKey();
                                tgtLantDesc.text = languageBean.getLanguage();
                            }
                            val targetObj2 = jsonArray.get(1);
                            if (targetObj2 is String) {
                                tgtLanTitle1.text = targetObj2;
                            }
                            if (targetObj2 is JSONObject) {
                                val targetJson = targetObj2 as JSONObject;
                                val languageBean = LanguageBean(targetJson);
                                tgtLanTitle1.text = languageBean.getKey();
                                tgtLantDesc1.text = languageBean.getLanguage();
                            }
                        }
                    }
                }
                if (showTarget) {
                    natiTgtRoot.visibility = View.VISIBLE;
                } else {
                    natiTgtRoot.visibility = View.GONE;
                }

            }
            // The avatar is cropped to a circle, with the holder image on error.
            val chatUserIcon = holder.getView<ImageView>(language.chat.meet.R.id.ivUserHead);
            //图标
            Glide.with(mContext)
                    .load(chatPerson.pic)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.user_head_holder)
                    .transform(CropCircleTransformation()))
                    .into(chatUserIcon);
            var rlChatUserLabel = holder.getView<TagFlowLayout>(R.id.rl_chat_user_label);
            var showGenderAndAge = false;
            //年龄
            val chatUserAge = chatPerson.age;
            // The age/gender row shows when the age is non-empty or sex parses to 1 or 2. A
            // non-numeric sex parses to null and hides the icon.
            if (!TextUtils.isEmpty(chatUserAge)) {
                showGenderAndAge = true;
                tvAge.visibility = View.VISIBLE;
                tvAge.text = chatUserAge;
            } else {
                tvAge.visibility = View.GONE;
            }

            //性别
            var chatUserGender = chatPerson.sex.toIntOrNull();
            when (chatUserGender) {
                1 -> {
                    showGenderAndAge = true;
                    genderView.visibility = View.VISIBLE;
                    genderView.setImageResource(R.mipmap.icon_male_white);
                }
                2 -> {
                    showGenderAndAge = true;
                    genderView.visibility = View.VISIBLE;
                    genderView.setImageResource(R.mipmap.icon_female_white);
                }
                else -> {
                    genderView.visibility = View.GONE;
                }
            }
            if (showGenderAndAge) {
                ageAndGender.visibility = View.VISIBLE;
            } else {
                ageAndGender.visibility = View.GONE;
            }
            // Labels are cut to at most three by subLabelList before going to the flow layout's
            // adapter.
            if (chatPerson.getLabels().size > 0) {
                rlChatUserLabel.visibility = View.VISIBLE;
                rlChatUserLabel.adapter = ChatUserLabelAdapter(this, rlChatUserLabel, chatPerson, subLabelList(chatPerson.getLabels()));
            } else {
                rlChatUserLabel.visibility = View.GONE;
            }
        } else {
            idCard.visibility = View.GONE
        }
    }

    /**
     * Returns a new list of the first three labels when there are more than three; otherwise
     * returns the same list, or null, as it was. For example, 5 labels give a new list of 3, and 2
     * labels return the original list.
     */
    private fun subLabelList(labelList: ArrayList<Label>?): ArrayList<Label>? {
        val newList = ArrayList<Label>();
        if (labelList?.size ?: 0 > 3) {
            var subList = labelList!!.subList(0, 3);
            newList.addAll(subList);
            return newList;
        }
        return labelList;
    }

    /**
     * 装载消息数据
     */
    fun addAll(messageList: ArrayList<IMessage>) {
        // Appends and redraws every row; setData relies on this after clearing.
        items.addAll(messageList)
        notifyDataSetChanged()
    }

    /**
     * 装载消息数据
     */
    fun setData(messageList: ArrayList<IMessage>) {
        items.clear()
        addAll(messageList)
    }

    /**
     * Inserts at index 0. Scrolling needs both scroll true and a layout manager.
     */
    fun addToStart(message: IMessage, scroll: Boolean) {
        items.add(0, message)
        notifyItemRangeInserted(0, 1)
        if (layoutManager != null && scroll) {
            layoutManager!!.scrollToPosition(0)
        }
    }

    /**
     * Appends, then scrolls to the layout manager's last item, whose count comes from this adapter
     * and so includes the new entry.
     */
    fun addToEnd(messages: IMessage) {
        this.items.add(messages)
        this.notifyItemRangeInserted(this.items.size - 1, 1)
        if (layoutManager != null) {
            layoutManager!!.scrollToPosition(layoutManager!!.itemCount - 1)
        }
    }

    /**
     * 根据自定义唯一标识符动态获取消息所在的item position
     */
    fun getMessagePosition(messages: IMessage): Int {
        // Returns the index of the row whose TIM message has the same unique id, or -1 when none
        // matches or the argument is not a Message. On a match, the id is stored in Preferences as
        // an apply-friend id, so the right text row for that message shows tvAcceptTips on its
        // next bind.
        var position: Int = -1;
        if (messages is Message) {
            val message: TIMMessage = messages.message;
            //获取消息的唯一标识符
            var msgUniqueId = message.getMsgUniqueId();
            if (TextUtils.isEmpty(msgUniqueId.toString())) {
                return position;
            }
            val allItemCount = getItemCount();
            //查找消息对应的位置
            for (index in 0 until allItemCount) {
                val item = items[index];
                if (item is Message) {
                    val message = item.getMessage();
                    //如果找到了，就将消息的位置给记录下来，并且跳出循环，准备写入
                    if (msgUniqueId == message.getMsgUniqueId()) {
                        // The first match wins: the loop stops there, so one index is returned and
                        // one Preferences entry is written.
                        position = index;
                        Preferences.saveApplyFriendMsgId(mContext, msgUniqueId.toString(), msgUniqueId.toString())
                        break;
                    }
                }
            }
        }
        return position;
    }

    //发送图像消息
    fun sendImageMessage(chatPerson: PersonBean, path: String) {
        // Appends a local placeholder with sendState 11 and mFile set, so the right image row
        // shows a loading view, then sends the photo. Both callbacks return early while paused and
        // leave the placeholder as it is.
        val photoMessage = ImageMessage(path);
        photoMessage.sendState = 11;
        photoMessage.mFile = File(path);
        addToEnd(photoMessage);
        IMHelper.getInstance().sendPhoto(chatPerson.identify, path, object : Message.SendMessageListener {

            override fun onSuccess(message: IMessage?) {
                if (!mIsResume) {//页面已经不可见了
                    return;
                }
                if (message != null && message is ImageMessage) {
                    val imageMessage = message as ImageMessage
                    imageMessage.sendState = 10;
                    // The success callback swaps the placeholder, looked up where it now sits, for
                    // the message the IM layer returned. It also copies the local file to the
                    // download path named after the original image's uuid plus ".jpg".
                    val index = items.indexOf(photoMessage)
                    if (index >= 0) {
                        // Replacing the entry in place keeps the row's position while swapping in
                        // the message from the IM layer.
                        items[index] = message;
                    }
                    val messageElem = message.message.getElement(0) as TIMImageElem
                    val imageList = messageElem.imageList
                    for (imageInfo in imageList) {
                        if (imageInfo.type == TIMImageType.Original) {//原始图片
                            val uuid = "${imageInfo.uuid}.jpg"
                            val downloadFilePath = FileUtil.getDownloadFilePath(mContext, uuid)
                            FileUtil.copyFile(path, downloadFilePath);
                            break;
                        }
                    }
                    if (index >= 0) {
                        notifyItemChanged(index);
                    }
                    //发送成功添加打招呼消息
                    val sayHiMessage = PersonStatusHelper.tryInsertSayHiMessage(mContext, chatPerson.identify, message.timestamp);
                    if (sayHiMessage != null) {
                        addToEnd(sayHiMessage);
                    }
                }
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                if (!mIsResume) {//页面已经不可见了
                    return;
                }
                // A failure sets the placeholder to 13, so its rebind shows the right image row's
                // retry icon.
                photoMessage.sendState = 13;
                val index = items.indexOf(photoMessage)
                if (index >= 0) {
                    notifyItemChanged(index);
                }
            }
        });
    }


    /**
     * 发送音频消息
     */
    fun sendVoiceMessage(chatPerson: PersonBean, time: Long, path: String) {
        // items.size before the append below is the index the new voice message will take, as long
        // as nothing else is inserted first, so both callbacks rebind that index.
        val lastIndex = items.size;
        val message = IMHelper.getInstance().sendVoice(chatPerson.identify, time, path, object : Message.SendMessageListener {

            override fun onSuccess(message: IMessage?) {
                if (!mIsResume) {//页面已经不可见了
                    return;
                }
                notifyItemChanged(lastIndex);
                //发送成功添加打招呼消息
                val identify = chatPerson.identify;
                val sayHiMessage = PersonStatusHelper.tryInsertSayHiMessage(mContext, identify, message!!.timestamp);
                if (sayHiMessage != null) {
                    addToEnd(sayHiMessage);
                }
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                if (!mIsResume) {//页面已经不可见了
                    return;
                }
                notifyItemChanged(lastIndex);
            }
        });
        // The message returned by sendVoice is appended only after the call returns; the !!
        // requires a non-null result.
        addToEnd(message!!)
    }

    /**
     * Scrolls to the last item; nothing happens when no layout manager is set.
     */
    fun scrollToEnd() {
        this.layoutManager?.scrollToPosition(this.layoutManager!!.itemCount - 1)
    }

    /*
   Checks whether the message at the given position is on the same date as the given time
    */
    private fun isPreviousSameDate(position: Int, dateToCompare: Long): Boolean {

        // Returns false for a position past the end. Both timestamps are multiplied by 1000, so
        // they are taken to be in seconds.
        if (items.size <= position) {
            return false
        }

        return if (items[position] is IMessage) {
            val previousTime = items[position].timestamp
            DateUtils.isSameDayByTimestamp(dateToCompare * 1000, previousTime * 1000)
        } else {
            false
        }
    }

    /**
     * Every scroll call in this adapter depends on this having been set.
     */
    internal fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        this.layoutManager = layoutManager
    }

    /**
     * Passed on to loadMoreListener when one is set.
     */
    override fun onLoadMore(page: Int, total: Int) {
        loadMoreListener?.onLoadMore(page, total)
    }

    //设置监听器
    public fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        fun onItemClick(view: View, position: Int);
    }

    public interface OnLoadMoreListener {
        fun onLoadMore(page: Int, totalItemsCount: Int)
    }

    /**
     * Must run before first-row left messages are bound or a failed voice message is retried,
     * since personBean is lateinit.
     */
    fun setPersonBean(personBean: PersonBean) {
        this.personBean = personBean;
    }

    public interface OnMessageClickListener<MESSAGE : IMessage> {
        fun onMessageClick(message: MESSAGE)
    }

    public interface OnMessageLongClickListener<MESSAGE : IMessage> {
        fun onMessageLongClick(message: MESSAGE)
    }

    public interface OnMessageViewClickListener<MESSAGE : IMessage> {
        fun onMessageViewClick(view: View, message: MESSAGE)
    }

    public interface OnMessageViewLongClickListener<MESSAGE : IMessage> {
        fun onMessageViewLongClick(view: View, message: MESSAGE)
    }

    public interface SelectionListener {
        fun onSelectionChanged(count: Int)
    }

    /**
     * The suppression covers building a MenuBuilder, a restricted AppCompat class, for the popup.
     * Copy and share use the text view's current text. Delete works only on Message items: it
     * removes the TIM message from its conversation and local storage, then removes the row at the
     * position read when the popup opened.
     */
    @SuppressLint("RestrictedApi")
    private fun customPopupMenu(context: Context, view: TextView, adapterPosition: Int) {
        val popupMenuView = PopupMenuView(context, R.menu.popup_menu, MenuBuilder(context))
        popupMenuView.setOrientation(LinearLayout.VERTICAL)
        popupMenuView.setOnMenuClickListener(object : OptionMenuView.OnOptionMenuClickListener {
            override fun onOptionMenuClick(position: Int, menu: OptionMenu?): Boolean {
                when (menu?.id) {
                    R.id.menu_copy -> {
                        val text = view.getText();
                        SystemUtils.setClipboard(mContext, text.toString())
                    }
                    R.id.menu_delete -> {
                        // adapterPosition was read when the menu opened and is used here without
                        // looking the message up again.
                        val message: IMessage = items[adapterPosition];
                        if (message is com.obdario.common.im.model.Message) {
                            val timMessage: TIMMessage = message.getMessage()
                            timMessage.remove();
                            timMessage.DeleteFromStorage()
                            items.removeAt(adapterPosition);
                            notifyItemRemoved(adapterPosition);
                        }
                    }
                    R.id.menu_share -> {
                        shareAction(mContext, view.getText().toString());
                    }
                    R.id.menu_open -> {
                        openLink(mContext, view);
                    }
                }
                return true
            }

        })
        popupMenuView.show(view);
    }

    /***
     * 分享文本内容
     * @param text
     */
    private fun shareAction(context: Context, text: String) {
        // Sends the text through the system chooser titled with the app name; any exception is
        // caught and ignored.
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, text)
            intent.type = "text/plain"
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)))
        } catch (e: Exception) {

        }
    }

    private fun openLink(context: Context, view: TextView) {
        try {
            val text = view.getText().toString()
            if (!URLUtil.isHttpUrl(text) && !URLUtil.isHttpsUrl(text) && !isURL(text)) {
                Toast.makeText(context, context.getString(R.string.txt_can_not_open), Toast.LENGTH_SHORT).show()
            } else {
                var url = if (text.startsWith("http")) {
                    text
                } else {
                    "http://$text"
                }
                val bundle = Bundle()
                bundle.putString("web_url", url)
                PageRouter.openPage(context, "/app/h5", bundle)
            }
        } catch (e: Exception) {
            Toast.makeText(context, context.getString(R.string.txt_can_not_open), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Empty text returns false. Otherwise OmniStorage.isHttpUrl decides first, and java.net.URL
     * parsing is the fallback; that constructor throws for text without a known protocol, and the
     * failure is logged and returns false.
     */
    fun isURL(url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        var isUrl = OmniStorage.isHttpUrl(url)
        if (!isUrl) {
            try {
                val url: URL = URL(url)
                isUrl = true
            } catch (e: Exception) {
                isUrl = false;
                Lg.d(e.message);
            }

        }
        return isUrl
    }

}
