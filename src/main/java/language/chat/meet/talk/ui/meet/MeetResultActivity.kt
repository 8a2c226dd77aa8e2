/*
 * Shows the result of a meet match, with the current user's profile on the right, the matched
 * person's on the left, and a fate percentage when the score is positive. onCreate reads a
 * MeetResultModel from the "arg_meet" intent extra, then initData fills both sides through the
 * shared setPic, setAge and setLanguage helpers. The give-up button just closes the screen. The
 * know button fetches the matched person's full info by identify, saves them as a friend, opens a
 * chat page and closes this screen.
 */
package language.chat.meet.talk.ui.meet

import android.os.Bundle
import androidx.core.content.res.ResourcesCompat
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ui.immersion.ImmersionBar
import com.obdario.common.base.BaseFragmentActivity
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx

import jp.wasabeef.glide.transformations.CropCircleTransformation

import language.chat.meet.talk.R
import language.chat.meet.talk.model.MeetResultModel
import language.chat.meet.talk.ui.chat.activity.ChatMessageActivity

import org.json.JSONObject

/**
 * meet 遇到的人界面
 *
 */
class MeetResultActivity : BaseFragmentActivity(), View.OnClickListener {

    /**
     * Set once in onCreate from the intent extra; initData and the know-button request both read
     * it.
     */
    var meetResultModel: MeetResultModel? = null
    /**
     * These views are resolved lazily on first access, so none of them may be touched before
     * setContentView runs in onCreate.
     */
    private val tvGiveBtn by lazy { findViewById<TextView>(R.id.tvGiveBtn) }
    private val tvKnowTa by lazy { findViewById<TextView>(R.id.tvKnowTa) }
    private val tvMeetFate by lazy { findViewById<TextView>(R.id.tvMeetFate) }
    private val ivMeetRightIcon by lazy { findViewById<ImageView>(R.id.ivMeetRightIcon) }
    private val tvMeetRightName by lazy { findViewById<TextView>(R.id.tvMeetRightName) }
    private val tvMeetRightGender by lazy { findViewById<TextView>(R.id.tvMeetRightGender) }
    private val tvMeetRightLanguage by lazy { findViewById<TextView>(R.id.tvMeetRightLanguage) }
    private val tvMeetRightLanguageIcon by lazy { findViewById<ImageView>(R.id.tvMeetRightLanguageIcon) }
    private val tvMeetRightLanguageLayout by lazy { findViewById<ViewGroup>(R.id.tvMeetRightLanguageLayout) }
    private val ivMeetLeftIcon by lazy { findViewById<ImageView>(R.id.ivMeetLeftIcon) }
    private val tvMeetLeftName by lazy { findViewById<TextView>(R.id.tvMeetLeftName) }
    private val tvMeetLeftGender by lazy { findViewById<TextView>(R.id.tvMeetLeftGender) }
    private val tvMeetLeftLanguage by lazy { findViewById<TextView>(R.id.tvMeetLeftLanguage) }
    private val tvMeetLeftLanguageIcon by lazy { findViewById<ImageView>(R.id.tvMeetLeftLanguageIcon) }
    private val tvMeetLeftLanguageLayout by lazy { findViewById<ViewGroup>(R.id.tvMeetLeftLanguageLayout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        setContentView(R.layout.layout_meet_result)
        // The launching screen must put the model under the "arg_meet" key.
        meetResultModel = intent?.getSerializableExtra("arg_meet") as MeetResultModel
        initData()
    }

    override fun onResume() {
        super.onResume()
        // The page event is logged each time the screen returns to the foreground, not only on
        // creation.
        StatEx.onEvent("page_meet_result")
    }

    private fun  initData(){
        // With no model, nothing is bound and neither button gets a click listener, because the
        // listeners are attached only after this check.
        if(meetResultModel == null){
            return
        }
        tvGiveBtn.setOnClickListener(this)
        tvKnowTa.setOnClickListener(this)
        meetResultModel?.let {
            // The fate text is set only for a score above zero; a score of 85 formats txt_fate_fen
            // with "85" and appends "%". Otherwise the layout's own text stays.
            if(it.score>0){
                //设置缘分
                tvMeetFate.text = "${getString(R.string.txt_fate_fen,it.score.toString())}%"
            }
        }

        //设置双方用户信息
        var userPic: String? = UserInfoHelper.getUserPic()
        // The right side always shows the logged-in user, read from UserInfoHelper.
        setPic(userPic,ivMeetRightIcon,R.color.meet_my_pic_bg)
        //姓名
        var userName: String? = UserInfoHelper.getUserName()
        tvMeetRightName.text = userName
        //性别与年龄
        val userGender = UserInfoHelper.getUserGender()
        val userAge = UserInfoHelper.getUserAge()
        setAge(userGender,userAge,tvMeetRightGender)
        //语言
        val nativeLanguageFirst = UserInfoHelper.getNativeLanguageFirst()
        // Without a native language both values become empty strings, and setLanguage then hides
        // the right language row.
        val leftLanguage =  nativeLanguageFirst?.key ?:""
        val leftLanguageIcon =  nativeLanguageFirst?.img ?:""
        setLanguage(leftLanguage,leftLanguageIcon,tvMeetRightLanguage,tvMeetRightLanguageIcon,tvMeetRightLanguageLayout)


        // userPic and userName are reused here for the matched person shown on the left.
        userPic = meetResultModel?.userPic
        //设置缘分用户信息
        setPic(userPic,ivMeetLeftIcon,R.color.meet_meet_pic_bg)
        //姓名
        userName = meetResultModel?.userName
        tvMeetLeftName.text = userName
        //性别与年龄
        val userGender1 = meetResultModel?.userGender?.toInt()
        val userAge1 = meetResultModel?.userAge
        setAge(userGender1!!,userAge1!!,tvMeetLeftGender)
        //语言
        val userLanguage = meetResultModel?.userLanguageShort
        val userLanguageIcon = meetResultModel?.userLanguageIcon
        setLanguage(userLanguage!!,userLanguageIcon!!,tvMeetLeftLanguage,tvMeetLeftLanguageIcon,tvMeetLeftLanguageLayout)
    }

    /**
     * Loads the image through Glide, bound to this activity's lifecycle and cropped to a circle.
     */
    private fun setPic(picUri: String?, iconView: ImageView, colorRes: Int){
        Glide.with(this).load(picUri).apply(RequestOptions.bitmapTransform(CropCircleTransformation())).into(iconView)

    }

    /**
     * The age becomes the label text, and the gender code chooses the background and the left
     * icon: 1 is male, 2 is female, 3 is other. Any other code keeps the layout's defaults.
     */
    private fun setAge(gender:Int,age:Int,tvGender: TextView){
        tvGender.text = "$age"
        when(gender){
            1 -> {
                tvGender.background = ResourcesCompat.getDrawable(resources,R.drawable.meet_label_male,null)
                tvGender.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(resources, R.mipmap.icon_male_white, null),null,null,null)
            }
            2 -> {
                tvGender.background = ResourcesCompat.getDrawable(resources,R.drawable.meet_label_female,null)
                tvGender.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(resources, R.mipmap.icon_female_white, null),null,null,null)
            }
            3 -> {
                tvGender.background = ResourcesCompat.getDrawable(resources,R.drawable.meet_label_other,null)
                tvGender.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(resources, R.drawable.gender_other, null),null,null,null)
            }
        }
    }

    /**
     * A null or empty language hides the whole language layout. This method never makes that
     * layout visible again.
     */
    private fun setLanguage(language: String?,languageIcon: String?,tvLanguage: TextView,ivLanguageIcon: ImageView,tvLayoutLanaguage:ViewGroup){
        if(TextUtils.isEmpty(language)){
            //没有语言
            tvLayoutLanaguage.visibility = View.GONE
        }else{
            tvLanguage.text = language
            Glide.with(this).load(languageIcon).into(ivLanguageIcon)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            language.chat.meet.R.id.tvGiveBtn -> {
                StatEx.onEvent("meet_give_up_result")
                finish()
            }
            language.chat.meet.R.id.tvKnowTa -> {
                // The button stays disabled while the request runs, so repeated taps cannot send
                // duplicate requests. Both callbacks enable it again.
                tvKnowTa.isEnabled = false
                StatEx.onEvent("meet_result_ok")
                ObdarioRestClient.getInfoById(this,meetResultModel!!.identify,object : JSONResponseHandler(){
                    override fun onSuccess(jsonObject: JSONObject?) {
                        tvKnowTa.isEnabled = true
                        jsonObject?.let {
                            // The response's "data" object becomes a PersonBean. It is stored as a
                            // friend before the chat opens with the source tag "meet_result". If
                            // the response object is null, the button is enabled again and the
                            // screen stays open.
                            val data = jsonObject.optJSONObject("data")
                            val peerInfo = PersonBean(data)
                            //添加好友
                            DbPersonHelper.updateFriend(peerInfo)
                            ChatMessageActivity.openChatPage(this@MeetResultActivity,peerInfo,"meet_result")
                            finish()
                        }
                    }

                    // On failure the button is only enabled again, so the user stays on this
                    // screen and can retry.
                    override fun onFailure(statusCode: Int, error: Throwable?) {
                        tvKnowTa.isEnabled = true
                    }
                })
            }
        }
    }

}
