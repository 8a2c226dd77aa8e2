/*
 * Models another user as a record that Gson parses, LitePal stores and Android parcels, and as a
 * list item. Languages, labels, pictures and match progress are kept twice. Raw JSON strings are
 * stored and parceled, and parsed objects marked @Column(ignore = true) are filled from those
 * strings by the constructor or on the first getter call. Saving first looks up the stored row by
 * pid and copies its local-only fields across. Match progress counts sent and received messages,
 * up to 30 each, and unlocks chat once both reach 30.
 */
package com.obdario.common.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.call.action.PersonRepository
import app.im.conversation.ConversationManager
import app.im.conversation.MessageFactory
import app.im.push.isMatchPushOn
import app.im.push.isNewMsgPushOn
import app.im.push.isSayHiPushOn
import app.im.push.isSystemPushOn
import app.util.BlackListManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.obdario.common.imv2.model.IMMessage
import com.obdario.common.im.utils.PersonJsonAdapter
import com.tencent.imsdk.v2.V2TIMConversation
import org.json.JSONObject
import org.litepal.annotation.Column

/**
 * 对方用户
 */

@JsonAdapter(PersonJsonAdapter::class)
open class PersonBean() : YMBean(), Parcelable, MultiItemEntity {
    var sig = ""
    var identify = ""//IM id
    var name = ""//昵称
    var age = ""//年龄
    var sex = ""//性别
    var pic = ""//头像
    var img = ""

    @SerializedName("is_banned")
    var isBanned = false

    @SerializedName("is_delAccount")
    var isDelAccount = false

    /**
     * Packed push preferences. Each isOpenPush method passes the whole value to its own helper,
     * which reads one setting from it.
     */
    @SerializedName("push_score")
    var pushSetting = 0
    var timezone = ""//时区
    var native = ""//native_v2
    /**
     * Raw JSON for target languages and labels. These strings, not the parsed lists, are what get
     * saved and parceled.
     */
    var targetStr = ""
    var labelStr = ""

    /**
     * Parsed cache, not stored as a column. It is filled by the JSON constructor or on the first
     * getNativeLanguage call.
     */
    @Column(ignore = true)
    private var nativeLanguage: LanguageBean? = null

    @Column(ignore = true)
    private var labels: ArrayList<Label>? = null

    @Column(ignore = true)
    private var targetLanguages: ArrayList<LanguageBean>? = null

    /**
     * 配对进度
     * */
    var matchProgressStr = ""

    @Column(ignore = true)
    private var beautifuList: ArrayList<BeautifulPicBean>? = null
    /**
     * 亲密值
     * */
    @Column(ignore = true)
    var intimacy: Int = 0
    var beautifuls = ""

    /** 是否开启 系统消息通知 */
    fun isOpenPushSystem(): Boolean {
        return isSystemPushOn(pushSetting)
    }

    /** 是否开启 新消息通知 */
    fun isOpenPushNewMsg(): Boolean {
        return isNewMsgPushOn(pushSetting)
    }

    /** 是否开启 配对通知 */
    fun isOpenPushMatch(): Boolean {
        return isMatchPushOn(pushSetting)
    }

    /** 是否开启 打招呼通知 */
    fun isOpenPushSayHi(): Boolean {
        return isSayHiPushOn(pushSetting)
    }

    /**
     * Returns true when a count step was attempted and false when there is no progress object to
     * count on.
     */
    fun addMatchProgress(isSender: Boolean): Boolean {
        val matchProgressBean = getMatchProgressBean()
        // The test is on the field. When matchProgressStr is empty, getMatchProgressBean returns a
        // new bean without storing it, the field stays null, and nothing is counted.
        if (matchProgress != null) {
            if (isSender) {
                // Each side is capped at 30. At 29 one call gives 30; later calls leave it at 30.
                if (matchProgressBean.send < 30) {
                    matchProgressBean.send++
                }
            } else {
                if (matchProgressBean.receive < 30) {
                    matchProgressBean.receive++
                }
            }
            // This runs on every call once both sides are at 30, not only on the step that reaches
            // it. For example, send 30 and receive 29 plus one receive call unlocks chat.
            if (matchProgressBean.send >= 30 && matchProgressBean.receive >= 30) {
                unlockMatchForChat()
            }
            // Only the cached object changes here. matchProgressStr is rewritten from it by
            // save(personBean) when a stored copy is passed.
            return true
        }
        return false
    }

    @Column(ignore = true)
    var matchProgress: MatchProgressBean? = null
    var pid = 0

    @Column(ignore = true)
    var mainItemType: Int = 0//排列类型
    var isDelete = 0//是否删除
    var isMarkTop = false//标记置顶
    var isToDelete = false

    @Column(ignore = true)
    var lastMsgState = -1

    @Column(ignore = true)
    var fromPage = ""//上一个页面的来源
    var lastMsgTime: Long = 0//最后一条消息的时间
    var lastMsg: String = ""//最后一条消息内容

    /**
     * Only beans with a positive id take part.
     */
    fun onNewMessage() {
        if (id > 0) {
            isDelete = 0
            val stored = PersonRepository.findPersonByPid(pid)
            stored?.isDelete = 0
            // save(stored) copies stored's fields, including the isDelete just reset, into this
            // bean and then persists it. With no stored row, it saves without merging.
            save(stored)
        }
    }


    @Column(ignore = true)
    private var mTIMConversation: V2TIMConversation? = null
    /**
     * The first conversation looked up for identify is cached. A later change to identify does not
     * replace it.
     */
    fun toConversation(): V2TIMConversation {
        if (mTIMConversation == null) {
            mTIMConversation = ConversationManager.getV2Conversation(identify)
        }
        return mTIMConversation!!
    }

    fun setItemType(viewType: Int, spanSize: Int) {
        mainItemType = viewType
        this.spanSize = spanSize
    }

    /**
     * Resets spanSize to 1, the single-column value, so an old grid span does not carry over.
     */
    fun setItemType(viewType: Int) {
        mainItemType = viewType
        spanSize = 1
    }

    fun setSpan(spanSize: Int) {
        this.spanSize = spanSize
    }

    @Column(ignore = true)
    var layoutType = 0

    /**
     * LinearLayout ->1
     * GridLayout ->maybe more than 1
     * */
    @Column(ignore = true)
    var spanSize = 1

    var online = 0
    var loadingStatus = 0
    var friendState = 0
    var relation = 0
    var isVip = false
    var isSuperVip = false
    var nickName: String = ""

    /**
     * 是否自动回复消息
     */
    @SerializedName("is_auto_chat")
    @Column(ignore = true)
    var isAutoChat = false
    var f: String = ""


    @Column(ignore = true)
    var isSendVideoCallRequestMsg = false

    @Column(ignore = true)
    var isNew = false
    @Column(ignore = true)
    var etime: Long = 0
    @Column(ignore = true)
    @SerializedName("register_time")
    var registerTime: Long = 0

    /**
     * With null JSON every field keeps its default. "[]" and "{}" count as no value for the
     * language, label and picture fields, since the server may send either instead of a value.
     */
    constructor(jsonObject: JSONObject?) : this() {
        if (jsonObject == null) {
            return
        }
        // One Gson instance serves every parse in this constructor. Malformed JSON in any field
        // makes Gson throw out of the constructor.
        val gson = Gson()
        // Falls back to "id" when "uid" is missing or 0.
        pid = jsonObject.optInt("uid")
        if (pid == 0) {
            pid = jsonObject.optInt("id")
        }

        identify = jsonObject.optString("identify")
        name = jsonObject.optString("name")
        age = jsonObject.optString("age")
        sex = jsonObject.optString("sex")
        pic = jsonObject.optString("pic")
        img = jsonObject.optString("img")
        friendState = jsonObject.optInt("status")
        online = jsonObject.optInt("online")
        timezone = jsonObject.optString("timezone")
        isVip = jsonObject.optBoolean("isVip")
        isSuperVip = jsonObject.optBoolean("isSuperVip")
        relation = jsonObject.optInt("relation")
        isNew = jsonObject.optBoolean("isNew")
        etime = jsonObject.optLong("etime")
        registerTime = jsonObject.optLong("register_time")
        isDelAccount = jsonObject.optBoolean("is_delAccount")
        // The v2 key wins. The plain "native" key is read only when native_v2 is empty, and the
        // same pattern applies to target below.
        native = jsonObject.optString("native_v2")
        if (TextUtils.isEmpty(native)) {
            native = jsonObject.optString("native")
        }
        //native 可能是 “[]”、“{}”、json数据
        if (!TextUtils.isEmpty(native) && "[]" != native && "{}" != native) {
            nativeLanguage = gson.fromJson(native, LanguageBean::class.java)
        }
        labelStr = jsonObject.optString("label")
        if (!TextUtils.isEmpty(labelStr) && "[]" != labelStr && "{}" != labelStr) {
            val listType = object : TypeToken<ArrayList<Label>>() {}.type
            labels = gson.fromJson(labelStr, listType)
        }

        targetStr = jsonObject.optString("target_v2")
        if (TextUtils.isEmpty(targetStr)) {
            targetStr = jsonObject.optString("target")
        }
        if (!TextUtils.isEmpty(targetStr) && "[]" != targetStr && "{}" != targetStr) {
            val listType = object : TypeToken<ArrayList<LanguageBean>>() {}.type
            targetLanguages = gson.fromJson(targetStr, listType)
        }

        beautifuls = jsonObject.optString("beautiful_pics")
        if (!TextUtils.isEmpty(beautifuls) && "[]" != beautifuls && "{}" != beautifuls) {
            val listType = object : TypeToken<ArrayList<BeautifulPicBean>>() {}.type
            beautifuList = gson.fromJson(beautifuls, listType)
        }

        // Unlike getMatchProgressBean, this path does not call check() on the parsed bean.
        matchProgressStr = jsonObject.optString("match_progress")
        if (!TextUtils.isEmpty(matchProgressStr)) {
            matchProgress = gson.fromJson(matchProgressStr, MatchProgressBean::class.java)
        }
        f = jsonObject.optString("f")
        // Kotlin runs every property initializer, including loginType's at the end of the class,
        // before this body, so the value set here is kept.
        loginType = jsonObject.optInt("logintype", 0)
    }

    /**
     * Merges with the stored copy that has the same pid, or saves unmerged when there is none.
     */
    override fun save(): Boolean {
        return save(PersonRepository.findPersonByPid(pid))
    }

    /**
     * Fields kept only on the device (delete flag, pin, nickname) and the row id are copied from
     * the stored copy. Saving fresh JSON data therefore does not erase them.
     */
    fun save(personBean: PersonBean?): Boolean {

        if (null != personBean) {
            isDelete = personBean.isDelete
            isMarkTop = personBean.isMarkTop

            nickName = personBean.nickName
            id = personBean.id
            // Fills the raw string from the parsed object only when the string is empty, so
            // existing JSON is kept as-is.
            if (TextUtils.isEmpty(native)) {
                native = Gson().toJson(nativeLanguage)
            }

            if (TextUtils.isEmpty(targetStr)) {
                targetStr = Gson().toJson(targetLanguages)
            }

            // Unlike the two strings above, this one is rewritten whenever a parsed object exists,
            // so counts from addMatchProgress are written out.
            if (matchProgress != null) {
                matchProgressStr = Gson().toJson(matchProgress)
            }
        }
        // Runs whether or not a stored copy was given.
        return super.save()
    }

    fun unlockMatchForChat() {
        BlackListManager.updateFlags(this, 24576)
    }


    override fun equals(other: Any?): Boolean {
        if (other !is PersonBean) {
            return false
        }
        // Two beans are equal when either pid or a non-empty identify matches, so a bean with only
        // one of the two set still matches its full copy.
        return (pid == other.pid || (!TextUtils.isEmpty(identify) && identify == other.identify))
    }

    /**
     * Sum of both sides. For example, receive 12 and send 30 gives 42; addMatchProgress alone
     * keeps it at or below 60.
     */
    fun getMatchProgressNum(): Int {
        val bean = getMatchProgressBean()
        return bean.receive.plus(bean.send)
    }

    /**
     * Prefers the locally set nickName and falls back to name when it is empty.
     */
    val showName: String
        get() {
            if (TextUtils.isEmpty(nickName)) {
                return name
            }
            return nickName
        }

    fun getRealName(): String {
        return name
    }

    fun isAdmin(): Boolean {
        if ("admin_10001" == identify) {
            return true
        }
        return false
    }

    /**
     * Parses beautifuls once and caches the list. With no data, a new empty list is returned each
     * call and not stored, so items added to it are lost.
     */
    fun getBeautifylList(): ArrayList<BeautifulPicBean> {
        if (beautifuList == null && !TextUtils.isEmpty(beautifuls) && "[]" != beautifuls && "{}" != beautifuls) {
            val listType = object : TypeToken<ArrayList<BeautifulPicBean>>() {}.type
            beautifuList = Gson().fromJson(beautifuls, listType)
        }
        return beautifuList ?: arrayListOf()
    }

    /**
     * Same lazy parse as getBeautifylList. "[]" and "{}" count as no labels.
     */
    fun getLabels(): ArrayList<Label> {
        if (labels == null && !TextUtils.isEmpty(labelStr) && "[]" != labelStr && "{}" != labelStr) {
            val listType = object : TypeToken<ArrayList<Label>>() {}.type
            labels = Gson().fromJson(labelStr, listType)
        }
        return labels ?: arrayListOf()
    }

    fun getNativeLanguage(): LanguageBean? {
        if (nativeLanguage == null && !TextUtils.isEmpty(native) && "[]" != native && "{}" != native) {
            nativeLanguage = Gson().fromJson(native, LanguageBean::class.java)
        }
        return nativeLanguage
    }

    /**
     * Parses targetStr lazily, as the other getters do. An empty result is not cached.
     */
    fun getTargetLanguages(): ArrayList<LanguageBean> {
        if (targetLanguages == null && !TextUtils.isEmpty(targetStr) && "[]" != targetStr && "{}" != targetStr) {
            val listType = object : TypeToken<ArrayList<LanguageBean>>() {}.type
            targetLanguages = Gson().fromJson(targetStr, listType)
        }
        return targetLanguages ?: arrayListOf()
    }

    /**
     * check() is called only on this lazy parse. The default bean returned when there is no data
     * is not stored in matchProgress.
     */
    fun getMatchProgressBean(): MatchProgressBean {
        if (matchProgress == null && !TextUtils.isEmpty(matchProgressStr)) {
            matchProgress = Gson().fromJson(matchProgressStr, MatchProgressBean::class.java)
            matchProgress?.check()
        }
        return matchProgress ?: MatchProgressBean()
    }


    /**
     * The list adapter reads mainItemType through this, so setItemType decides which layout the
     * row uses.
     */
    override val itemType: Int
        get() = mainItemType

    /**
     * Reads must follow writeToParcel's order exactly. Fields that are not written, such as
     * isSuperVip, nickName, id and intimacy, come back with their defaults. Parsed lists are
     * rebuilt later from the strings.
     */
    constructor(parcel: Parcel) : this() {
        pid = parcel.readInt()
        sig = parcel.readString()!!
        identify = parcel.readString()!!
        name = parcel.readString()!!
        age = parcel.readString()!!
        online = parcel.readInt()
        loadingStatus = parcel.readInt()
        sex = parcel.readString()!!
        pic = parcel.readString()!!
        img = parcel.readString()!!
        native = parcel.readString()!!
        targetStr = parcel.readString()!!
        friendState = parcel.readInt()
        timezone = parcel.readString()!!
        labelStr = parcel.readString()!!
        matchProgressStr = parcel.readString()!!
        fromPage = parcel.readString()!!
        relation = parcel.readInt()
        beautifuls = parcel.readString()!!
        // Written as 1 or 0 because the value goes through writeInt.
        isVip = parcel.readInt() != 0
    }

    /**
     * Every String field written is non-null, which is what lets the readString()!! calls above
     * succeed.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pid)
        parcel.writeString(sig)
        parcel.writeString(identify)
        parcel.writeString(name)
        parcel.writeString(age)
        parcel.writeInt(online)
        parcel.writeInt(loadingStatus)
        parcel.writeString(sex)
        parcel.writeString(pic)
        parcel.writeString(img)
        parcel.writeString(native)
        parcel.writeString(targetStr)
        parcel.writeInt(friendState)
        parcel.writeString(timezone)
        parcel.writeString(labelStr)
        parcel.writeString(if (TextUtils.isEmpty(matchProgressStr)) "" else matchProgressStr)
        parcel.writeString(fromPage)
        parcel.writeInt(relation)
        parcel.writeString(beautifuls)
        parcel.writeInt(if (isVip) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonBean> {
        override fun createFromParcel(parcel: Parcel): PersonBean {
            return PersonBean(parcel)
        }

        override fun newArray(size: Int): Array<PersonBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Builds the app's message from the conversation's last message. It returns null when the
     * conversation has no last message.
     */
    fun getLastMsg(): IMMessage? {
        return toConversation().lastMessage?.run {
            MessageFactory.createMessage(this)
        }
    }
    var loginType=0
}
