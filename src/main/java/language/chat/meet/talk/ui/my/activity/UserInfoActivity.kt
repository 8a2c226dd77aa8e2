/*
 * Shows another user's profile, or the viewer's own, starting from a PersonInfoBean passed in the
 * launching intent and then refreshed from the server. onCreate reads that bean, initFromIntent
 * decides whether the viewer owns the profile and which button mode applies, and setupUi draws
 * everything from mPersonInfoBean. loadPersonInfo then fetches the full profile, replaces the bean
 * and runs setupUi again, so every view must be safe to redraw. populateViews draws the
 * introduction rows and is rerun by toggleTranslation, which requests translations once and keeps
 * them in mTransferInfoBean. The companion helpers build a PersonInfoBean from other user models
 * and start the screen, and the sliding modes hand the chosen action back through
 * finishWithResult.
 */
package language.chat.meet.talk.ui.my.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.exception.ApiException
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.model.Label
import com.obdario.common.model.PersonBean
import com.obdario.common.model.PersonInfoBean
import com.obdario.common.model.ReportsModel
import com.obdario.common.model.TranslationModel
import com.obdario.common.model.TranslationMultipleModel
import com.obdario.common.model.UserInfoBean
import com.obdario.common.model.UserLanguageBean
import com.obdario.common.provider.StatEx
import com.obdario.common.weiget.flowlayout.FlowLayout
import com.obdario.common.weiget.flowlayout.TagAdapter
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoaderInterface
import com.obdario.common.weiget.flowlayout.TagFlowLayout

import app.base.BaseActivity
import app.call.action.UserPrefs.ImSwitches
import app.call.action.PersonRepository
import base.module.common.dialog.DialogFactory
import com.obdario.common.dialog.ReportDialog
import app.http.download.ImManager
import app.im.conversation.ConversationManager
import app.im.conversation.ImMessageManager
import app.core.kit.im.event.RelationChangeEvent
import app.util.ActivityUtils
import app.util.AppConfig
import app.util.BlackListManager
import app.util.DateUtils
import app.util.DebugLog
import app.util.DisplayUtils
import app.util.DrawableHelper
import app.util.LocaleHelper
import ui.immersion.ImmersionBar

import language.chat.meet.R
import language.chat.meet.talk.ui.beautiful.BigPicActivity
import language.chat.meet.talk.ui.chat.activity.ChatMessageActivity
import language.chat.meet.talk.util.VerifyManager
import language.chat.meet.talk.event.ControlEvent
import language.chat.meet.talk.widget.dialog.TwoButtonDialog
import language.chat.meet.talk.widget.menu.PopupMenu
import language.chat.meet.talk.widget.menu.PopupMenuItem
import language.chat.meet.talk.widget.VipNameView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * 用户信息页
 */
@Route(path = "/app/personinfo")
class UserInfoActivity : BaseActivity() {

    /**
     * Each property below is a getter that calls findViewById on every read, so no view is cached.
     * None of them may be read before setContentView has run in onCreate.
     */
    private val progressView: View get() = findViewById(R.id.progressView)
    private val nscrollView: NestedScrollView get() = findViewById(R.id.nscrollView)
    private val sv_content_scroll: View get() = findViewById(R.id.sv_content_scroll)
    private val layoutEditTitle: View get() = findViewById(R.id.layoutEditTitle)
    private val im_title_back: ImageView get() = findViewById(R.id.im_title_back)
    private val ivPoint: ImageView get() = findViewById(R.id.ivPoint)
    private val layoutNormalBtn: View get() = findViewById(R.id.layoutNormalBtn)
    private val btn_start_chat: TextView get() = findViewById(R.id.btn_start_chat)
    private val layoutSlidingControl: View get() = findViewById(R.id.layoutSlidingControl)
    private val im_ignore: View get() = findViewById(R.id.im_ignore)
    private val im_question: View get() = findViewById(R.id.im_question)
    private val im_pass: View get() = findViewById(R.id.im_pass)
    private val banner: Banner get() = findViewById(R.id.banner)
    private val tvTransfer: TextView get() = findViewById(R.id.tvTransfer)
    private val tvNickname: TextView get() = findViewById(R.id.tvNickname)
    private val user_name: VipNameView get() = findViewById(R.id.user_name)
    private val vipImg: ImageView get() = findViewById(R.id.vipImg)
    private val tvAge: TextView get() = findViewById(R.id.tvAge)
    private val sex_bg: View get() = findViewById(R.id.sex_bg)
    private val sex_imag: ImageView get() = findViewById(R.id.sex_imag)
    private val im_nation: ImageView get() = findViewById(R.id.im_nation)
    private val tvCountriesName: TextView get() = findViewById(R.id.tvCountriesName)
    private val layoutCountries: View get() = findViewById(R.id.layoutCountries)
    private val tvLocalTime: TextView get() = findViewById(R.id.tvLocalTime)
    private val layoutLanguageNative: View get() = findViewById(R.id.layoutLanguageNative)
    private val layoutLanguageNativeLine: View get() = findViewById(R.id.layoutLanguageNativeLine)
    private val layoutLanguageTarget: View get() = findViewById(R.id.layoutLanguageTarget)
    private val layoutSameLable: View get() = findViewById(R.id.layoutSameLable)
    private val lineSameLable: View get() = findViewById(R.id.lineSameLable)
    private val labelLayout: TagFlowLayout get() = findViewById(R.id.labelLayout)
    private val lineUsSameLabel: View get() = findViewById(R.id.lineUsSameLabel)
    private val layoutUsSameLable: View get() = findViewById(R.id.layoutUsSameLable)
    private val tagUsSameLabel: TagFlowLayout get() = findViewById(R.id.tagUsSameLabel)
    private val layoutPersonInfoLine: View get() = findViewById(R.id.layoutPersonInfoLine)
    private val layoutPersonInfo: View get() = findViewById(R.id.layoutPersonInfo)
    private val layoutIntro: View get() = findViewById(R.id.layoutIntro)
    private val lineILike: View get() = findViewById(R.id.lineILike)
    private val layoutILike: View get() = findViewById(R.id.layoutILike)
    private val lineProfessional: View get() = findViewById(R.id.lineProfessional)
    private val layoutProfessional: View get() = findViewById(R.id.layoutProfessional)
    private val lineEdu: View get() = findViewById(R.id.lineEdu)
    private val layoutEdu: View get() = findViewById(R.id.layoutEdu)
    private val linePlace: View get() = findViewById(R.id.linePlace)
    private val layoutPlace: View get() = findViewById(R.id.layoutPlace)
    private val lineFootpoint: View get() = findViewById(R.id.lineFootpoint)
    private val layoutFootpoint: View get() = findViewById(R.id.layoutFootpoint)

    // 是否正在加载数据
    private var isLoading = false;

    //是否是自己
    var isMyself = false;

    /**
     * Set only by the success callback of loadReportModel. While it is null, choosing report in
     * the more menu does nothing, and setupUi keeps the more button visible even for the owner.
     */
    private var mReportModel: ReportsModel? = null;

    /**
     * The profile being shown. It is replaced by the intent extra in onCreate, by the server
     * result in loadPersonInfo and by the edited bean in onActivityResult, and each replacement is
     * followed by setupUi.
     */
    var mPersonInfoBean = PersonInfoBean()
    /**
     * Scroll threshold in pixels, set in onCreate from 360dp. Scrolling further than this switches
     * the title bar to its solid style.
     */
    var height: Int = 0;

    /**
     * Cache of translated texts, null until the first translation succeeds. Only the six
     * introduction fields are filled, with education stored in educationTransfer. Later toggles
     * reuse it without sending a new request.
     */
    var mTransferInfoBean: PersonInfoBean? = null;

    //开启此页面的类型信息
    private var mInfoType = TYPE_NORMAL;

    /**
     * 隐藏加载框
     */
    private fun hideLoading() {
        // Clearing isLoading lets the click handlers guarded by it respond again.
        isLoading = false;
        progressView.visibility = View.GONE;
    }

    /**
     * 设置ui
     */
    private fun setupUi() {

        // setupUi also runs from network callbacks, which can arrive after the activity is
        // finishing, so view work stops here in that case.
        if (ActivityUtils.isActivityDead(this)) return;

        im_title_back.setOnClickListener { finish() };

        // This is checked again here, not only in initFromIntent, because the server copy of the
        // bean may carry a newer relation than the one the launcher passed. A blacklist relation
        // overrides whatever type was requested.
        if (BlackListManager.isBlackRelation(mPersonInfoBean.relation)) {
            mInfoType = TYPE_BLACK_YOU;
        }

        // The more button is hidden only for the owner, and only once the report list has loaded.
        // The success callback of loadReportModel sets it visible again.
        if (isMyself && mReportModel != null) {
            ivPoint.visibility = View.GONE;
        } else {
            ivPoint.visibility = View.VISIBLE;
            ivPoint.setOnClickListener {
                StatEx.onEvent("INFO_TITLE_RIGHT_BTN");
                showMoreMenu()
            };
        }

        // The owner sees the single button relabelled for editing. Tapping it opens
        // InfoEditActivity with the current bean as a Serializable extra under request code 1, and
        // then this screen finishes at once.
        if (isMyself) {
            layoutNormalBtn.visibility = View.VISIBLE;
            layoutSlidingControl.visibility = View.GONE;
            btn_start_chat.setText(R.string.edit_info_btn)
            btn_start_chat.setOnClickListener {
                if (isLoading) return@setOnClickListener;
                StatEx.onEvent("INFO_EDIT_USER_INFO")
                startActivityForResult(
                    Intent(this, InfoEditActivity::class.java).apply { putExtra("ARG_PERSON_BEAN", mPersonInfoBean) },
                    1
                );
                finish()
            };
            // Stores the owner's isNormal flag in the shared preferences helper each time the
            // owner's profile is drawn.
            ImSwitches.setNormal(mPersonInfoBean.isNormal());
        } else {
            // TYPE_SEE_LIST and TYPE_HI_BALL fall into the empty else branch, so for those types
            // both button layouts keep whatever visibility and listeners they already had.
            when (mInfoType) {
                //展示打招呼、取消和点赞按钮
                TYPE_LIKE_LIST, TYPE_SLIDING -> {
                    // The bottom padding of 102dp keeps the end of the content from sitting under
                    // the sliding control bar.
                    sv_content_scroll.setPadding(0, 0, 0, DisplayUtils.dpToPx(this, 102f))
                    layoutNormalBtn.visibility = View.GONE;
                    layoutSlidingControl.visibility = View.VISIBLE;
                    // This button reports the say-hi action. As with the like button, checkAndShow
                    // can refuse the action, in which case the screen stays open and nothing is
                    // returned.
                    im_ignore.setOnClickListener {
                        if (!VerifyManager.checkAndShow(this, 5)) {
                            return@setOnClickListener;
                        }
                        StatEx.onEvent("INFO_SLIDE_SAYHI");
                        finishWithResult("ARG_CONTROLSAYHI");
                    };
                    // The cancel action is not gated by VerifyManager, so it always reaches
                    // finishWithResult.
                    im_question.setOnClickListener {
                        StatEx.onEvent("INFO_SLIDE_CANCEL")
                        finishWithResult("ARG_CONTROLCANCEL");
                    };
                    im_pass.setOnClickListener {
                        if (!VerifyManager.checkAndShow(this, 5)) {
                            return@setOnClickListener;
                        }
                        StatEx.onEvent("INFO_SLIDE_LIKE")
                        finishWithResult("ARG_CONTROL_LIKE");
                    };
                }
                //只展示移除黑名单按钮
                TYPE_BLACK_YOU -> {
                    // For a blacklist relation the only action is the removal button. It opens a
                    // confirmation dialog rather than removing the user directly.
                    layoutNormalBtn.visibility = View.VISIBLE;
                    layoutSlidingControl.visibility = View.GONE;
                    btn_start_chat.setText(R.string.user_info_black_btn_txt);
                    btn_start_chat.setOnClickListener {
                        if (isLoading) return@setOnClickListener;
                        showBlacklistDialog();
                    };
                }
                //展示开始会话按钮
                TYPE_LEADER_BOARD, TYPE_NORMAL, TYPE_DEEP_LINK -> {
                    // These three types share one start-chat button, which opens the chat with the
                    // profile's identify and the source tag FP_USER_INFO.
                    layoutNormalBtn.visibility = View.VISIBLE;
                    layoutSlidingControl.visibility = View.GONE;
                    btn_start_chat.setText(R.string.start_chat);
                    btn_start_chat.setOnClickListener {
                        if (isLoading) return@setOnClickListener;
                        //此页面开始会话上报
                        StatEx.onEvent("INFO_START_CHAT");
                        ChatMessageActivity.start(
                            this@UserInfoActivity,
                            mPersonInfoBean.identify,
                            "FP_USER_INFO"
                        );
                    };
                }
                else -> {
                }
            }
        }
        // The style and indicator gravity are raw integers passed to the banner library. The image
        // loader below decides how each page's picture is drawn.
        banner.setBannerStyle(1)
        banner.setIndicatorGravity(6);
        banner.setImageLoader(object : ImageLoaderInterface<ImageView> {
            override fun createImageView(context: Context?): ImageView {
                return ImageView(context);
            }

            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                // Banner pages can be drawn after the activity has died, and starting a Glide load
                // with a destroyed activity would fail, so those loads are skipped.
                if (ActivityUtils.isActivityDead(this@UserInfoActivity)) {
                    return;
                }
                Glide.with(this@UserInfoActivity)
                    .load(path)
                    .placeholder(R.drawable.icon_beautiful_default)
                    .into(imageView!!);
            }
        });

        // The main picture is always first, followed by the beautifulList pictures. The click
        // position indexes this same list for BigPicActivity (from 1).
        var list = ArrayList<String>();
        // The main picture is added even when it is empty, so the banner always has at least one
        // page.
        list.add(mPersonInfoBean.pic)
        mPersonInfoBean.beautifulList?.let {
            var array = ArrayList<String>();
            for (item in it)
                array.add(item.pic)
            list.addAll(array)
        };
        banner.setImages(list);
        banner.isAutoPlay(true);
        banner.start();
        // Banner positions start at 0. Tapping the second picture, position 1, opens
        // BigPicActivity with the same list and index 2.
        banner.setOnBannerListener { position -> BigPicActivity.launch(this, list, position + 1); };

        // The translate toggle is offered only when viewing someone else's profile.
        if (isMyself)
            tvTransfer.visibility = View.GONE
        else {
            tvTransfer.visibility = View.VISIBLE
            tvTransfer.setOnClickListener {
                toggleTranslation()
            }
        }
        //设置名字
        val person: PersonBean? =
            PersonRepository.findPersonByIdentify(mPersonInfoBean.identify)
        // A missing local contact is treated like an empty remark. With remark "Ann" and profile
        // name "Anna", the main name shows "Ann" and tvNickname shows the prefix followed by
        // "Anna". With no remark, the main name is "Anna" and tvNickname is hidden.
        val friendNickName: String? =
            if (person == null) ""
            else person.nickName
        val showName = if (TextUtils.isEmpty(friendNickName)) mPersonInfoBean.name else friendNickName
        if (!TextUtils.isEmpty(friendNickName)) {
            tvNickname.text = getString(R.string.pre_nickname) + mPersonInfoBean.name
            tvNickname.visibility = View.VISIBLE
        } else {
            tvNickname.visibility = View.GONE
        }
        user_name.setName(showName, mPersonInfoBean.isVip, mPersonInfoBean.isSuperVip, true);

        // Super VIP is checked first, so a user flagged as both VIP and super VIP gets the super
        // VIP icon.
        vipImg.visibility = View.VISIBLE
        if (mPersonInfoBean.isSuperVip)
            vipImg.setImageResource(R.drawable.icon_svip)
        else if (mPersonInfoBean.isVip)
            vipImg.setImageResource(R.drawable.icon_vip)
        else
            vipImg.visibility = View.GONE

        tvAge.text = mPersonInfoBean.age.toString();
        // The values 1, 2 and 3 select the male, female and other drawables. Any other value
        // leaves the badge as it was before.
        when (mPersonInfoBean.sex) {
            1 -> {
                sex_bg.setBackgroundResource(R.drawable.video_special_area_male_bg);
                sex_imag.setImageResource(R.drawable.main_adapter_gender_male);
            }
            2 -> {
                sex_bg.setBackgroundResource(R.drawable.video_special_area_female_bg);
                sex_imag.setImageResource(R.drawable.main_adapter_gender_female);
            }
            3 -> {
                sex_bg.setBackgroundResource(R.drawable.video_special_area_other_bg);
                sex_imag.setImageResource(R.drawable.main_adapter_gender_other);
            }
        }

        //语言国家
        val native = mPersonInfoBean.natives?.firstOrNull()

        // Only the first native entry drives the country row: its img is the flag and its key is
        // the country name. With no natives the row is hidden.
        if (native != null) {
            Glide.with(this).load(native.img).into(im_nation);
            tvCountriesName.text = native.key
            layoutCountries.visibility = View.VISIBLE
        } else layoutCountries.visibility = View.GONE

        // populateViews runs inside setupUi so that the introduction rows follow the current bean
        // and the current translation state.
        populateViews()

        //设置母语
        var native_lang: String? = mPersonInfoBean.natives?.map {
            it.language
        }?.joinToString("、");
        // Language names are joined with "、", so natives "English" and "French" become
        // "English、French". When the joined text is empty the row is left untouched, not hidden.
        if (!native_lang.isNullOrEmpty()) {
            layoutLanguageNative.findViewById<TextView>(R.id.tvLineTitle).text = getString(R.string.native_lang_label_1);
            layoutLanguageNative.findViewById<TextView>(R.id.tvLineText).text = native_lang;
        }

        //设置目标语言
        var target_lang: String? = mPersonInfoBean.targets?.map {
            it.language
        }?.joinToString("、");
        // Target languages follow the same rule: the text is set only when the join is non-empty.
        if (!target_lang.isNullOrEmpty()) {
            layoutLanguageTarget.findViewById<TextView>(R.id.tvLineTitle).text = getString(R.string.target_language1);
            layoutLanguageTarget.findViewById<TextView>(R.id.tvLineText).text = target_lang;
        }

        //设置标签列表
        var tags: MutableList<Label>? = mPersonInfoBean.labels;
        // The full tag list is shown for every viewer, including the owner.
        if (tags != null && !tags.isEmpty()) {
            layoutSameLable.visibility = View.VISIBLE;
            lineSameLable.visibility = View.VISIBLE
            // The inflated root is cast to TextView, so myself_label_item_layout must have a
            // TextView as its root. A null label shows as empty text.
            var adapter = object : TagAdapter<Label>(tags) {
                override fun getView(parent: FlowLayout?, position: Int, t: Label?): View {
                    var view = LayoutInflater.from(this@UserInfoActivity).inflate(
                        R.layout.myself_label_item_layout,
                        labelLayout, false
                    )
                    var tv = view as TextView
                    tv.text = t?.tag ?: "";
                    return tv;
                }
            };
            labelLayout.adapter = adapter;
        } else {
            lineSameLable.visibility = View.GONE
            layoutSameLable.visibility = View.GONE
        }

        //设置相同标签列表
        var sameLabels = ImSwitches.getUserLabels();
        // Keeps the profile labels whose id equals the tagId of any of the viewer's own labels.
        // With profile label ids 3 and 7 and own tagIds 7 and 9, only label 7 is kept.
        var sameLabelList =
            mPersonInfoBean.labels?.filter { labels -> sameLabels.any { it.tagId == labels.id } }
        // Shared tags are never shown on the owner's own profile, and the section is hidden when
        // nothing matches.
        if (sameLabelList != null && !sameLabelList.isEmpty() && !isMyself) {
            lineUsSameLabel.visibility = View.VISIBLE
            layoutUsSameLable.visibility = View.VISIBLE
            var adapter1 = object : TagAdapter<Label>(sameLabelList) {
                override fun getView(parent: FlowLayout?, position: Int, t: Label?): View {
                    var view = LayoutInflater.from(this@UserInfoActivity).inflate(
                        R.layout.myself_label_item_layout,
                        labelLayout, false
                    )
                    var tv = view as TextView
                    tv.text = t?.tag ?: "";
                    return tv;
                }
            };
            tagUsSameLabel.adapter = adapter1;
        } else {
            lineUsSameLabel.visibility = View.GONE
            layoutUsSameLable.visibility = View.GONE
        }

        // This block runs last, so in a restricted region it overrides the visibility set earlier
        // for local time, native language, country and the target-language title.
        if (AppConfig.isRestrictedRegion()) {
            tvLocalTime.visibility = View.GONE;
            layoutLanguageNative.visibility = View.GONE;
            layoutLanguageNativeLine.visibility = View.GONE;
            layoutCountries.visibility = View.GONE;
            layoutLanguageTarget.findViewById<TextView>(R.id.tvLineTitle).visibility = View.GONE;
        } else {
            tvLocalTime.visibility = View.VISIBLE;
            // DateUtils formats the current time in the profile's timezone, and the result follows
            // the local time label.
            tvLocalTime.text =
                getString(R.string.local_time) + " " + DateUtils.formatCurrentTime(mPersonInfoBean.timezone)
            // The country row's visibility is set again here with the same native check used
            // above.
            layoutCountries.visibility = if (native != null) View.VISIBLE else View.GONE;
        }
    }

    /**
     * Called when the profile request fails with API code 163, and it shows the server's display
     * message. The liveness check matters because the network failure callback does not check it.
     */
    private fun showDeleteDialog(msg: String) {
        if (ActivityUtils.isActivityDead(this)) return
        StatEx.onEvent("USER_DELETED_DIALOG_SHOW");
        val title = getString(R.string.txt_dialog_title_hint)
        val button = getString(R.string.gender_hint_dialog_btn)
        val baseDialog =
            DialogFactory.create(title, msg, button)
        baseDialog.show(supportFragmentManager, "gender_dialog");
    }

    /**
     * 通过intent返回操作结果并关闭页面
     */
    private fun finishWithResult(type: String) {
        // Ignored while a request is in progress. The action string goes back under ARG_CONTROL
        // with result code 1007.
        if (isLoading) return;
        var intent = Intent();
        intent.putExtra("ARG_CONTROL", type);
        setResult(1007, intent);
        // Only the like-list mode also broadcasts the action with the profile's uid, so listeners
        // other than the caller can react to it.
        if (mInfoType == TYPE_LIKE_LIST)
            EventBus.getDefault().post(ControlEvent(mPersonInfoBean.uid, type));
        finish();
    }

    /**
     * 显示menu
     */
    private fun showMoreMenu() {
        // The menu has a single report item with id 3, and the selection index is compared against
        // that id.
        val dialog = PopupMenu(this)
        val menuItems: MutableList<PopupMenuItem> = ArrayList()
        menuItems.add(
            PopupMenuItem(
                DrawableHelper.getDrawableCompat(this, R.mipmap.icon_menu_report),
                getString(R.string.txt_option_report),
                3
            )
        )
        dialog.setItems(menuItems)
        dialog.setOnItemSelectedListener(object : PopupMenu.OnMenuItemSelectedListener {
            override fun onItemSelected(index: Int) {
                when (index) {
                    3 -> {
                        // With no report list loaded yet, choosing report does nothing. A uid that
                        // does not parse as an Int is passed as 0.
                        val model = mReportModel ?: return
                        StatEx.onEvent("INFO_TITLE_RIGHT_BTN")
                        var ui = mPersonInfoBean.uid?.toIntOrNull() ?: 0;
                        ReportDialog().initData(model.reports, ui).show(
                            supportFragmentManager,
                            "report_dialog"
                        )
                    }
                }
            }
        })
        // The menu is anchored to the more button and dims the screen behind it.
        dialog.showDimmed(this, ivPoint)
    }

    private fun loadReportModel() {
        // A failure is only logged, so mReportModel stays null. A success also makes the more
        // button visible regardless of ownership.
        NetworkManager.getInstance().getReportList(object : ApiCallback<ReportsModel?>() {
            override fun onFailure(e: Throwable?) {
                super.onFailure(e)
                DebugLog.logDebug(e?.message.toString())
            }

            override fun onSuccess(t: ReportsModel?) {
                mReportModel = t;
                ivPoint.visibility = View.VISIBLE
            }
        })
    }

    /**
     * 从intent加载数据
     */
    private fun initFromIntent() {
        // Compares the logged-in user id with the profile uid. A missing or non-numeric profile
        // uid becomes 0 before the comparison. This reads mPersonInfoBean, so it must run after
        // onCreate has stored the intent bean.
        var uid = ImSwitches.getUserId(this)
        var id: Int = mPersonInfoBean.uid?.toIntOrNull() ?: 0;
        isMyself = uid == id
        // The type comes from the extra under ARG_FROM_PAGE, which launch always writes, and
        // TYPE_NORMAL is used when the extra is absent.
        if (intent.hasExtra(ARG_FROM_PAGE))
            mInfoType = intent.getStringExtra(ARG_FROM_PAGE);
        else
            mInfoType = TYPE_NORMAL;

        if (BlackListManager.isBlackRelation(
                mPersonInfoBean.relation
            )
        ) mInfoType = TYPE_BLACK_YOU;
    }

    /**
     * 显示加载框
     */
    private fun showLoading() {
        // The click handlers and finishWithResult check isLoading, so they stay inert until
        // hideLoading runs.
        isLoading = true;
        progressView.visibility = View.VISIBLE;
    }

    /**
     * Sends a removal request for this single uid. Only a response whose status.code is 0 counts
     * as success, and a missing status reads as -1 and shows the failure toast.
     */
    private fun deleteBlacklist() {
        StatEx.onEvent("BL_USER_INFO_OUT_BTN");
        val list: ArrayList<Int> = arrayListOf(mPersonInfoBean.uid.toInt())

        ImManager.removeFromBlackList(this, list, object : HttpCallback {
            override fun onFailure(code: Int, e: Throwable?) {
                if (ActivityUtils.isActivityDead(this@UserInfoActivity)) {
                    return;
                }
                Toast.makeText(this@UserInfoActivity, R.string.delete_black_list_failure, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(result: JSONObject?) {
                if (ActivityUtils.isActivityDead(this@UserInfoActivity)) {
                    return;
                }
                val code = result?.optJSONObject("status")?.optInt("code") ?: -1
                if (code == 0) {
                    // The follow-up steps need the local contact. If it is not found, nothing more
                    // happens and the screen stays open.
                    val person: PersonBean? =
                        PersonRepository.findPersonByIdentify(mPersonInfoBean.identify)
                    if (person != null) {
                        // Inserts a hint message into the conversation and clears its black flag
                        // before the relation change is announced.
                        ImMessageManager.sendHintMessage(
                            person.identify,
                            getString(R.string.hint_out_black_list)
                        )
                        ConversationManager.setBlack(person, false)
                        val event =
                            RelationChangeEvent(mPersonInfoBean.identify, person.relation)
                        // Clears a matching sticky event and then posts this one as a normal
                        // event, so it is not replayed to later subscribers.
                        EventBus.getDefault().removeStickyEvent(event)
                        EventBus.getDefault().post(event)
                        finish()
                    }
                } else Toast.makeText(this@UserInfoActivity, R.string.delete_black_list_failure, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The dialog cannot be dismissed by cancelling. Only the right button triggers
     * deleteBlacklist, and the left button has no action of its own.
     */
    private fun showBlacklistDialog() {
        TwoButtonDialog.newInstanceWithDesc(
            getString(R.string.black_list_dialog_title),
            getString(R.string.black_list_dialog_desc),
            getString(R.string.edit_cancel),
            getString(R.string.black_list_dialog_btn)
        )
            .setCancelableFlag(false)
            .setListener(object : TwoButtonDialog.TwoButtonDialogListener {
                override fun onRightClick() {
                    deleteBlacklist()
                }

                override fun onLeftClick() {
                }
            }).show(fragmentManager, "delete_black_list")
    }

    /**
     * The report list is requested alongside the profile, not after it, and the loading state
     * covers only the profile request.
     */
    private fun loadPersonInfo() {
        loadReportModel();
        showLoading()
        NetworkManager.getInstance().getPersonInfo(
            mPersonInfoBean.uid,
            object : ApiCallback<PersonInfoBean?>() {
                override fun onFailure(e: Throwable?) {
                    super.onFailure(e)
                    hideLoading()
                    // Only API error code 163 gets a dialog. Every other failure just removes the
                    // loading view and leaves the intent bean on screen.
                    if (e is ApiException) {
                        if (e.code == 163) {
                            showDeleteDialog(e.displayMessage)
                        }
                    }
                }

                override fun onSuccess(t: PersonInfoBean?) {
                    if (ActivityUtils.isActivityDead(this@UserInfoActivity)) {
                        return;
                    }
                    // A null result just ends loading. A non-null result replaces the bean and
                    // redraws everything before loading ends, so the buttons stay inert during the
                    // redraw.
                    if (t == null) hideLoading()
                    if (t != null) {
                        mPersonInfoBean = t;
                        setupUi();
                        hideLoading()
                    }
                }
            })
    }

    private fun toggleTranslation() {
        // The flag flips before any request is sent, so populateViews always reflects the
        // requested state once it runs.
        isTransfer = !isTransfer
        StatEx.onEvent("INFO_TRANSLATION_SWITCH", isTransfer.toString())
        // Once translations are cached, toggling only redraws and sends no further request.
        if (mTransferInfoBean != null) {
            populateViews()
        } else {
            // The six texts go in a fixed order, and indices 0 to 5 of the response are mapped
            // back in that same order. A missing education is sent as an empty string so the
            // positions do not shift.
            val list = ArrayList<String>()
            list.add(mPersonInfoBean.abstract)
            list.add(mPersonInfoBean.likeFind)
            list.add(mPersonInfoBean.professional)
            list.add(mPersonInfoBean.education?.edu ?: "")
            list.add(mPersonInfoBean.place)
            list.add(mPersonInfoBean.footprint)
            // The list is sent as a JSON array of strings, with the app's current language as the
            // target.
            val content = Gson().toJson(list);
            val lang = LocaleHelper.getLanguage()
            val size = list.size;
            showLoading()
            NetworkManager.getInstance().translateMultiple(
                content,
                lang,
                object : ApiCallback<TranslationMultipleModel?>() {
                    override fun onFailure(e: Throwable?) {
                        super.onFailure(e)
                        Toast.makeText(this@UserInfoActivity, R.string.translation_error, Toast.LENGTH_SHORT).show()
                        hideLoading()
                    }

                    override fun onSuccess(t: TranslationMultipleModel?) {
                        hideLoading()
                        // The response must have exactly as many entries as were sent. Otherwise
                        // nothing is cached and the views are not redrawn.
                        if (t?.list == null || t.list.size != size) return
                        mTransferInfoBean = PersonInfoBean()
                        mTransferInfoBean?.abstract = (t.list[0] as TranslationModel).text
                        mTransferInfoBean?.likeFind = (t.list[1] as TranslationModel).text
                        mTransferInfoBean?.professional = (t.list[2] as TranslationModel).text
                        mTransferInfoBean?.educationTransfer = (t.list[3] as TranslationModel).text
                        mTransferInfoBean?.place = (t.list[4] as TranslationModel).text
                        mTransferInfoBean?.footprint = (t.list[5] as TranslationModel).text
                        populateViews()
                    }
                })
        }
    }

    /**
     * The whole introduction block is shown only when isIntroductionInvalite returns true and the
     * region is not restricted. Each row then appears only when its original text is non-empty.
     */
    fun populateViews() {
        if (mPersonInfoBean.isIntroductionInvalite() && !AppConfig.isRestrictedRegion()) {
            layoutPersonInfoLine.visibility = View.VISIBLE

            layoutPersonInfo.visibility = View.VISIBLE

            // The toggle's label and colour follow isTransfer, even when no translation has been
            // cached yet.
            if (isTransfer) {
                tvTransfer.text = getString(R.string.show_origin_text)
                tvTransfer.setTextColor(Color.parseColor("#666666"))
            } else {
                tvTransfer.setTextColor(Color.parseColor("#2894FF"))
                tvTransfer.text = getString(R.string.translate_title);
            }

            if (!TextUtils.isEmpty(mPersonInfoBean.abstract)) {
                layoutIntro.visibility = View.VISIBLE
                var signals = layoutIntro;
                signals.findViewById<TextView>(R.id.tvLineTitle).text = getString(R.string.edit_sign)
                signals.findViewById<TextView>(R.id.tvLineText).text = mPersonInfoBean.abstract
                // A row's translation line is shown only when translations are cached and the
                // translated view is on. In any other case it is hidden.
                if (mTransferInfoBean != null && isTransfer) {
                    signals.findViewById<TextView>(R.id.tvLineTransferText).text = mTransferInfoBean?.abstract
                    signals.findViewById<TextView>(R.id.tvLineTransferText).visibility = View.VISIBLE
                } else {
                    signals.findViewById<TextView>(R.id.tvLineTransferText).visibility = View.GONE
                }
            } else {
                // An empty introduction hides the divider above the whole block as well as the
                // intro row itself.
                layoutPersonInfoLine.visibility = View.GONE
                layoutIntro.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(mPersonInfoBean.likeFind)) {
                lineILike.visibility = View.VISIBLE
                var likeFind = layoutILike;
                likeFind.visibility = View.VISIBLE
                likeFind.findViewById<TextView>(R.id.tvLineTitle).text = getString(R.string.like_find)
                likeFind.findViewById<TextView>(R.id.tvLineText).text = mPersonInfoBean.likeFind
                if (mTransferInfoBean != null && isTransfer) {
                    likeFind.findViewById<TextView>(R.id.tvLineTransferText).text = mTransferInfoBean?.likeFind
                    likeFind.findViewById<TextView>(R.id.tvLineTransferText).visibility = View.VISIBLE
                } else {
                    likeFind.findViewById<TextView>(R.id.tvLineTransferText).visibility = View.GONE
                }
            } else {
                lineILike.visibility = View.GONE
                layoutILike.visibility = View.GONE
            }
            //职业背景
            if (!TextUtils.isEmpty(mPersonInfoBean.professional)) {
                lineProfessional.visibility = View.VISIBLE
                layoutProfessional.visibility = View.VISIBLE
                layoutProfessional.findViewById<TextView>(R.id.tvLineTitle).text = getString(R.string.txt_professional)
                layoutProfessional.findViewById<TextView>(R.id.tvLineText).text = mPersonInfoBean.professional
                if (mTransferInfoBean != null && isTransfer) {
                    layoutProfessional.findViewById<TextView>(R.id.tvLineTransferText).text = mTransferInfoBean?.professional
                    layoutProfessional.findViewById<TextView>(R.id.tvLineTransferText).visibility = View.VISIBLE
                } else {
                    layoutProfessional.findViewById<TextView>(R.id.tvLineTransferText).visibility = View.GONE
                }
            } else {
                lineProfessional.visibility = View.GONE
                layoutProfessional.visibility = View.GONE
            }
            // Education is a nested object. Its row needs both the object and a non-empty edu
            // text, and its translation comes from educationTransfer.
            if (mPersonInfoBean.education != null && !TextUtils.isEmpty(mPersonInfoBean.education?.edu)) {
                lineEdu.visibility = View.VISIBLE
                layoutEdu.visibility = View.VISIBLE
                layoutEdu.findViewById<TextView>(R.id.tvLineTitle).text = getString(R.string.txt_edu_title)
                layoutEdu.findViewById<TextView>(R.id.tvLineText).text = mPersonInfoBean.education?.edu
                if (mTransferInfoBean != null && isTransfer) {
                    layoutEdu.findViewById<TextView>(R.id.tvLineTransferText).text = mTransferInfoBean?.educationTransfer
                    layoutEdu.findViewById<TextView>(R.id.tvLineTransferText).visibility = View.VISIBLE
                } else {
                    layoutEdu.findViewById<TextView>(R.id.tvLineTransferText).visibility = View.GONE
                }
            } else {
                lineEdu.visibility = View.GONE
                layoutEdu.visibility = View.GONE
            }
            if (mPersonInfoBean.place.isNotEmpty()) {
                linePlace.visibility = View.VISIBLE
                layoutPlace.visibility = View.VISIBLE
                layoutPlace.findViewById<TextView>(R.id.tvLineTitle).text = getString(R.string.current_place)
                layoutPlace.findViewById<TextView>(R.id.tvLineText).text = mPersonInfoBean.place
                if (mTransferInfoBean != null && isTransfer) {
                    layoutPlace.findViewById<TextView>(R.id.tvLineTransferText).text = mTransferInfoBean?.place
                    layoutPlace.findViewById<TextView>(R.id.tvLineTransferText).visibility = View.VISIBLE
                } else {
                    layoutPlace.findViewById<TextView>(R.id.tvLineTransferText).visibility = View.GONE
                }
            } else {
                linePlace.visibility = View.GONE
                layoutPlace.visibility = View.GONE
            }
            if (mPersonInfoBean.footprint.isNotEmpty()) {
                lineFootpoint.visibility = View.VISIBLE
                layoutFootpoint.visibility = View.VISIBLE
                layoutFootpoint.findViewById<TextView>(R.id.tvLineTitle).text = getString(R.string.txt_footpoint)
                layoutFootpoint.findViewById<TextView>(R.id.tvLineText).text = mPersonInfoBean.footprint
                if (mTransferInfoBean != null && isTransfer) {
                    layoutFootpoint.findViewById<TextView>(R.id.tvLineTransferText).text = mTransferInfoBean?.footprint
                    layoutFootpoint.findViewById<TextView>(R.id.tvLineTransferText).visibility = View.VISIBLE
                } else {
                    layoutFootpoint.findViewById<TextView>(R.id.tvLineTransferText).visibility = View.GONE
                }
            } else {
                lineFootpoint.visibility = View.GONE
                layoutFootpoint.visibility = View.GONE
            }
        } else {
            layoutPersonInfoLine.visibility = View.GONE;
            layoutPersonInfo.visibility = View.GONE;
        }
    }

    /**
     * Only delegates to the platform finish.
     */
    override fun finish() {
        super.finish();
    }

    /**
     * Only result code 1006 is handled. It carries a replacement bean under ARG_PERSON, which is
     * then drawn with setupUi.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1006) {
            mPersonInfoBean = (data?.getSerializableExtra("ARG_PERSON")) as PersonInfoBean;
            setupUi()
        }
    }


    /**
     * The order matters. The injected extras and the content view come first, then the intent
     * bean, with the screen finishing when it is missing. Then come the scroll listener and the
     * type, a first draw from the passed bean, and finally the server request that triggers the
     * second draw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        ARouter.getInstance().inject(this);
        setContentView(R.layout.act_user_info_layout)
        var person = intent.getSerializableExtra(ARG_PERSON_BEAN) as PersonInfoBean?;
        if (person == null) {
            finish();
            return;
        }
        mPersonInfoBean = person;
        height = DisplayUtils.dpToPx(this@UserInfoActivity, 360f)
        // Runs on every scroll. Past the threshold the title bar gets a solid background and black
        // icons. Otherwise it returns to the gradient with white icons.
        nscrollView.setOnScrollChangeListener { view: NestedScrollView?,
                                                scrollX: Int,
                                                scrollY: Int,
                                                oldScrollX: Int,
                                                oldScrollY: Int ->
            if (scrollY > height) {
                layoutEditTitle.setBackgroundColor(Color.parseColor("#ffffff"))
                im_title_back.setImageResource(R.drawable.ic_back_black)
                ivPoint.setImageResource(R.drawable.ic_point_black)
            } else {
                layoutEditTitle.background = ContextCompat.getDrawable(this,R.drawable.action_bar_gradient_black)
                im_title_back.setImageResource(R.drawable.ic_back_white)
                ivPoint.setImageResource(R.drawable.ic_point_white)
            }
        }
        initFromIntent();
        setupUi();
        loadPersonInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Records a page view each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        StatEx.onEvent("PAGE_USER_INFO");
    }

    /**
     * Event carrying the name of the page that opened this screen.
     */
    class FromPage(val fromPage: String)

    /**
     * Being sticky, the event is delivered even if it was posted before the subscription. It is
     * removed right after logging so it is counted once.
     */
    @Subscribe(sticky = true)
    fun openFromPage(fromPage: FromPage) {
        StatEx.onEvent("PAGE_INFO_FROM_PAGE", fromPage.fromPage);
        EventBus.getDefault().removeStickyEvent(fromPage);
    }

    /**
     * Whether the translated view is requested. It is flipped by toggleTranslation before any
     * translation exists.
     */
    private var isTransfer: Boolean = false;

    /**
     * Intent keys and mode values. The TYPE_ values are passed through ARG_FROM_PAGE and compared
     * in setupUi.
     */
    companion object Launcher {
        const val ARG_PERSON_BEAN = "ARG_PERSON_BEAN"
        const val ARG_FROM_PAGE = "ARG_FROM_TYPE"
        const val TYPE_SLIDING = "TYPE_SLIDING";
        const val TYPE_SEE_LIST = "TYPE_SEE_LIST";
        const val TYPE_NORMAL = "TYPE_NORMAL";
        const val TYPE_BLACK_YOU = "TYPE_BLACK_YOU";//打开只有移除黑名单按钮
        const val TYPE_LIKE_LIST = "TYPE_LIKE_LIST";
        const val TYPE_HI_BALL = "TYPE_HI_BALL";
        const val TYPE_DEEP_LINK = "TYPE_DEEP_LINK";
        const val TYPE_LEADER_BOARD = "TYPE_LEADER_BOARD";
        const val FROM_PAGE_SLIDE = "find_like"
        const val FROM_PAGE_HI_BALL = "hi_ball"
        const val FROM_PAGE_MAIN_TAB_MINE = "main_tab_mine"
        const val FROM_PAGE_CHAT = "chat_message"

        /**
         * 跳转到个人界面
         */
        fun launchFromPersonBean(
            activity: Activity,
            personBean: PersonBean,
            type: String = TYPE_NORMAL,
            resultCode: Int = -1
        ) {
            // Builds a partial bean from a contact. Numeric text fields fall back to 0, so age
            // "25" becomes 25 and age "" becomes 0. Languages are not copied, so the language and
            // country rows depend on the server result.
            var person = PersonInfoBean();
            person.uid = personBean.pid.toString();
            person.identify = personBean.identify;
            person.age = personBean.age.toIntOrNull() ?: 0;
            person.sex = personBean.sex.toIntOrNull() ?: 0;
            person.pic = personBean.pic;
            person.name = personBean.showName;
            person.relation = personBean.relation;
            person.beautifulList = personBean.getBeautifylList();
            // Labels are copied into new Label objects carrying id, tag and color.
            personBean.getLabels()?.let { labels ->
                var tag = arrayListOf<Label>()
                tag.addAll(labels.map { Label(it.id, it.tag, it.color) })
                person.labels = tag;
            }
            launch(activity, person, type, resultCode);
        }

        /**
         * A resultCode of -1 means a plain start. Any other value is used as the request code for
         * startActivityForResult.
         */
        fun launch(
            activity: Activity,
            personInfoBean: PersonInfoBean,
            type: String = TYPE_NORMAL,
            resultCode: Int = -1
        ) {
            activity.let {
                var intent = Intent(it, UserInfoActivity::class.java);
                intent.putExtra(ARG_PERSON_BEAN, personInfoBean);
                intent.putExtra(ARG_FROM_PAGE, type);
                if (resultCode == -1) {
                    it.startActivity(intent);
                } else {
                    it.startActivityForResult(intent, resultCode);
                }
            }
        }

        fun launchFromUserInfo(
            activity: Activity,
            userInfoBean: UserInfoBean,
            type: String = TYPE_NORMAL,
            resultCode: Int = -1
        ) {
            // Builds a partial bean from a UserInfoBean, copying identity, pictures and labels.
            // identify and relation are not set here.
            var person = PersonInfoBean();
            person.uid = userInfoBean.userId.toString();
            person.age = userInfoBean.age;
            person.sex = userInfoBean.sex;
            person.pic = userInfoBean.pic;
            person.name = userInfoBean.name;
            person.beautifulList = userInfoBean.beautifulPics;
            userInfoBean.labels?.let { labels ->
                var tag = arrayListOf<Label>()
                tag.addAll(labels.map { Label(it.tagId, it.tag, it.color) })
                person.labels = tag;
            }
            // Each native language is copied field by field into a new UserLanguageBean, and the
            // target languages below are copied the same way.
            var ntv = userInfoBean.nativeLanguage;
            var nantiveLangList = arrayListOf<UserLanguageBean>();
            for (item in ntv) {
                var nativeLanguageBean = UserLanguageBean()
                nativeLanguageBean.languageId = item.languageId;
                nativeLanguageBean.language = item.language;
                nativeLanguageBean.transfer = item.transfer;
                nativeLanguageBean.key = item.key;
                nativeLanguageBean.img = item.img;
                nantiveLangList.add(nativeLanguageBean)
            }
            person.natives = nantiveLangList;
            var target = userInfoBean.targetLanguage;
            var targets = arrayListOf<UserLanguageBean>();
            for (item in target) {
                var targetBean = UserLanguageBean()
                targetBean.languageId = item.languageId;
                targetBean.language = item.language;
                targetBean.transfer = item.transfer;
                targetBean.key = item.key;
                targetBean.img = item.img;
                targets.add(targetBean)
            }
            person.targets = targets;
            launch(activity, person, type, resultCode);
        }
    }
}
