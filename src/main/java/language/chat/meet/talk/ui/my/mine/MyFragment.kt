/*
 * Shows the signed-in user's own profile page, filling every view from values read from UserPrefs:
 * the VIP badge, avatar, name, age, bio, labels, languages and a grid of profile pictures.
 * bindClickListeners wires the rows to editor screens, and loadData fills the page the first time.
 * onResume checks change flags kept in PrefUtils, refreshes the matching part of the page and
 * clears each flag, so each change is handled once. A picture upload runs from a slot tap that
 * stores the slot index in mActionNum, through a permission request and PicSelectHelper (whose
 * results arrive through onActivityResult), into uploadPic, which swaps the stored picture and
 * redraws the grid.
 */
package language.chat.meet.talk.ui.my.mine

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.model.BeautifulPicBean
import com.obdario.common.model.NativeLanguageBean
import com.obdario.common.model.TargetLanguageBean
import com.obdario.common.model.UserInfoBean
import com.obdario.common.model.UserLabelBean
import com.obdario.common.provider.StatEx
import com.obdario.common.weiget.flowlayout.FlowLayout
import com.obdario.common.weiget.flowlayout.TagAdapter
import com.obdario.common.weiget.flowlayout.TagFlowLayout

import com.bumptech.glide.Glide
import app.base.BaseFragment
import app.call.action.UserPrefs
import app.http.download.ImManager
import app.router.ActivityRouter
import app.util.AppConfig
import app.util.ChannelUtils
import app.util.DrawableUtil
import app.util.PermissionWrapper
import app.util.PicSelectHelper
import app.util.PrefUtils
import app.util.RequestOptionsHelper
import app.util.shareLinkUrl

import language.chat.meet.R
import language.chat.meet.talk.TalkConstants.ResIds
import language.chat.meet.talk.contract.InviteContract
import language.chat.meet.talk.presenter.UserInfoPresenter
import language.chat.meet.talk.ui.beautiful.BeautifulPicLayout
import language.chat.meet.talk.ui.my.activity.ContactMeActivity
import language.chat.meet.talk.ui.my.activity.GoldCoinActivity
import language.chat.meet.talk.ui.my.activity.LabelEditActivity
import language.chat.meet.talk.ui.my.activity.LanguageEditActivity
import language.chat.meet.talk.ui.my.activity.MyFriendActivity
import language.chat.meet.talk.ui.my.activity.MySetActivity
import language.chat.meet.talk.ui.my.activity.UserInfoActivity
import language.chat.meet.talk.widget.dialog.SelectPicDialog

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Acts as its own InviteContract.InviteView and gets its UserInfoPresenter from createPresenter;
 * in this class the presenter is used only by uploadUserInfo, through a safe call.
 */
@Route(path = "/fragment/my")
class MyFragment : BaseFragment<UserInfoPresenter?, InviteContract.InviteView>(), View.OnClickListener,
    InviteContract.InviteView {
    /**
     * Created in bindClickListeners; onActivityResult forwards to it, so it must exist before any
     * picker result comes back.
     */
    private lateinit var selectPicHelper: PicSelectHelper
    /**
     * While false, tapping the avatar opens the profile editor.
     */
    private var userInfoFlag = false
    /**
     * Index of the picture slot being replaced. A slot tap sets it, uploadPic reads it, and it
     * goes back to 999 after each upload success or failure.
     */
    private var mActionNum: Int = 999
    /**
     * Bound to the host activity in bindClickListeners, which throws if the fragment is not
     * attached at that point.
     */
    private lateinit var mPermissionWrapper: PermissionWrapper
    /**
     * Wraps the beautifulLayout view; refreshPics redraws the grid from UserPrefs, on first load
     * and after each successful upload.
     */
    private lateinit var mBeautifulPicLayout: BeautifulPicLayout
    override fun createPresenter(): UserInfoPresenter? {
        return UserInfoPresenter()
    }

    override val layoutId: Int
        get() = R.layout.fragment_my

    /**
     * All nine rows share this fragment as their listener, so onClick tells them apart by view id;
     * that only works while each ResIds value equals the R.id value its when branch tests.
     */
    override fun bindClickListeners() {
        mRootview!!.findViewById<ImageView>(ResIds.ivMyEdit).setOnClickListener(this)
        mRootview!!.findViewById<LinearLayout>(ResIds.llMyLabel).setOnClickListener(this)
        mRootview!!.findViewById<LinearLayout>(ResIds.llMyNative).setOnClickListener(this)
        mRootview!!.findViewById<LinearLayout>(ResIds.llMyTarget).setOnClickListener(this)
        mRootview!!.findViewById<LinearLayout>(ResIds.llMyFriend).setOnClickListener(this)
        mRootview!!.findViewById<LinearLayout>(ResIds.llMyVip).setOnClickListener(this)
        mRootview!!.findViewById<LinearLayout>(ResIds.llSetting).setOnClickListener(this)
        mRootview!!.findViewById<LinearLayout>(ResIds.llShare).setOnClickListener(this)
        mRootview!!.findViewById<LinearLayout>(ResIds.llMyGoldCoin).setOnClickListener(this)
        // Created here, before any slot tap can start a pick.
        selectPicHelper = PicSelectHelper(this, picSelectListener)
        mPermissionWrapper = PermissionWrapper(activity!!)
        // A picture slot's tap picks the slot to fill and offers the album or the camera.
        mBeautifulPicLayout = BeautifulPicLayout(mRootview!!.findViewById(R.id.beautifulLayout), object : BeautifulPicLayout.OnPicClickListener {
            override fun onPicClick(index: Int) {
                // Stored before the dialog opens, so uploadPic still knows which slot to replace
                // once the pick and the upload finish asynchronously.
                mActionNum = index
                SelectPicDialog.newInstance(false).setListener(object : SelectPicDialog.SelectPicListener {
                    override fun onAlbumClick() = requestStoragePermission()
                    override fun onCameraClick() = requestCameraPermission()
                    override fun onDeleteClick() {}
                }).show(childFragmentManager, "upload_pic")
            }
        })

        //国内屏蔽国家选择
        if (AppConfig.isInland) {
            // Hides the native-language row together with its divider and the country icon, so no
            // stray divider remains.
            view!!.findViewById<LinearLayout>(ResIds.llMyNative).visibility = View.GONE
            view!!.findViewById<View>(ResIds.llMyNativeLine).visibility = View.GONE
            view!!.findViewById<ImageView>(ResIds.imgCountry).visibility = View.GONE
        }
    }

    /**
     * Loading starts when picking begins. A successful pick keeps it up until the upload callback
     * hides it; a pick error or a cancelled pick hides it here.
     */
    private val picSelectListener: PicSelectHelper.PicSelectListener = object : PicSelectHelper.PicSelectListener {
        override fun onStart() {
            showLoading()
        }

        override fun onPhotoSelected(path: String, isCamera: Boolean) {
            uploadPic(path)
        }

        override fun onSelectError(throwable: Throwable?) {
            hideLoading()
        }
    }

    /**
     * Sends the picked file together with the picId of the picture being replaced. With mActionNum
     * = 1 and three stored pictures, id is the second picture's picId; with mActionNum = 3 and
     * three pictures, no stored picture matches and id stays as initialised.
     */
    fun uploadPic(filePath: String) {
        val imSwitches = UserPrefs
        var id = ""
        if (imSwitches.beautifulPics.size > mActionNum) {
            id = imSwitches.beautifulPics[mActionNum].picId
        }
        // The result comes back asynchronously; activity!! throws if the fragment has been
        // detached by the time the pick returns.
        ImManager.uploadBeautifulPic(activity!!, id, filePath, object : HttpCallback {
            override fun onSuccess(response: JSONObject?) {
                hideLoading()
                // Reads the new picture's pic_id and pic values from the response's data object.
                val data = response!!.optJSONObject("data")
                val picId = data.optString("pic_id")
                val pic = data.optString("pic")
                // 删除旧图片
                val imSwitches2 = UserPrefs
                var beauPic: BeautifulPicBean? = null
                // Looks the slot up again in the current list instead of reusing the earlier
                // lookup; when a picture is found there, it is removed before the new one is
                // added.
                if (imSwitches2.beautifulPics.size > mActionNum) {
                    beauPic = imSwitches2.beautifulPics[mActionNum]
                }
                if (null != beauPic) {
                    UserPrefs.removeBeautifulPic(beauPic)
                }

                //添加新图片
                val newPic = BeautifulPicBean()
                newPic.picId = picId
                newPic.pic = pic
                // The slot index is not passed on, so where the new picture lands in the list is
                // left to UserPrefs.
                UserPrefs.addBeautifulPic(newPic)
                // Redraws the grid from UserPrefs so it shows the removal and the addition
                // together.
                mBeautifulPicLayout.refreshPics()
                mActionNum = 999
            }

            // The stored pictures are left untouched; the toast is shown only while the fragment
            // is still attached.
            override fun onFailure(errorCode: Int, failedRespThrowable: Throwable?) {
                mActionNum = 999
                hideLoading()
                if (activity != null) {
                    Toast.makeText(activity, R.string.txt_beau_upload_errro, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Logs the page event, then fills the profile header, labels, languages and picture grid, all
     * from UserPrefs.
     */
    override fun loadData() {
        StatEx.onEvent("user_page")
        updateProfileView()
        updateLabels()
        updateLanguages()
        mBeautifulPicLayout.refreshPics()
    }

    /**
     * Forwarded so PicSelectHelper can turn album and camera results into calls on
     * picSelectListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        selectPicHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * page_main_mine is logged on resume only while this page is the visible one;
     * setUserVisibleHint logs the same event when the page becomes visible.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            StatEx.onEvent("page_main_mine")
        }
        // Each flag follows the same order: read it, refresh the affected views, then reset it to
        // false, so a later resume does not repeat the work.
        if (PrefUtils.getPref(mContext!!, "user_label_changed", false) as Boolean) {
            updateLabels()
            PrefUtils.putPref(mContext!!, "user_label_changed", false)
        }
        if (PrefUtils.getPref(mContext!!, "user_language_changed", false) as Boolean) {
            updateLanguages()
            PrefUtils.putPref(mContext!!, "user_language_changed", false)
        }
        // A profile changed in the editor is sent to the server and shown again, once per change.
        if (PrefUtils.getPref(mContext!!, "user_info_changed", false) as Boolean) {
            // Sends the UserPrefs profile fields through the presenter before the header is
            // redrawn from those same fields.
            uploadUserInfo()
            updateProfileView()
            PrefUtils.putPref(mContext!!, "user_info_changed", false)
        }
        // The renewal row appears only when MINE_SHARE_RENEWAL_VIP_LINE is true and
        // ONLINE_SHARE_SWITCH is exactly 1; a switch value of 0 or 2 hides the row and its
        // divider.
        if (PrefUtils.getPref(mContext!!, "MINE_SHARE_RENEWAL_VIP_LINE", false) as Boolean && PrefUtils.getPref(
                mContext!!, "ONLINE_SHARE_SWITCH", 0
            ) == 1
        ) {
            mRootview!!.findViewById<LinearLayout>(ResIds.llMyRenewal).visibility = View.VISIBLE
            mRootview!!.findViewById<View>(ResIds.viewRenewalLine).visibility = View.VISIBLE
            // Set again on every resume, replacing the previous listener. The page link comes from
            // ONLINE_SHARE_BASE_LINK, falling back to the default given here when that key is
            // unset.
            mRootview!!.findViewById<LinearLayout>(ResIds.llMyRenewal).setOnClickListener { v: View? ->
                val bundle = Bundle()
                bundle.putString(
                    "web_url", PrefUtils.getPref(
                        activity!!, "ONLINE_SHARE_BASE_LINK", "http://web.example/invite.html"
                    ) as String
                )
                ActivityRouter.navigate(activity!!, "/app/h5", bundle)
                StatEx.onEvent("mine_share_vip_click")
            }
        } else {
            mRootview!!.findViewById<LinearLayout>(ResIds.llMyRenewal).visibility = View.GONE
            mRootview!!.findViewById<View>(ResIds.viewRenewalLine).visibility = View.GONE
        }
        // Runs after the renewal row's visibility is settled, because it reads that visibility to
        // choose which divider to show.
        updateFreeYoCoinEntry()
    }

    /**
     * Logs the page event whenever the page becomes visible to the user, including when it is
     * reached without a resume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            StatEx.onEvent("page_main_mine")
        }
    }

    override fun onPageHidden() {
    }

    override fun onPageShown() {
    }

    override fun onDismiss() {
    }

    /**
     * Matches on R.id values; a null view matches no branch and nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivMyEdit -> {
                StatEx.onEvent("my_edit_user_info")
                // The entry point is posted to the default EventBus before the editor launches;
                // the avatar tap posts the same value.
                EventBus.getDefault().post(UserInfoActivity.FromPage("main_tab_mine"))// 从我的页面进入
                UserInfoActivity.Launcher.launch(activity!!, UserPrefs.personInfoBean)
            }

            R.id.llMyLabel -> {
                StatEx.onEvent("my_click_tag_item")
                startActivity(Intent(mContext, LabelEditActivity::class.java))
            }

            R.id.llMyNative -> {
                StatEx.onEvent("my_native_language")
                // 0 opens the editor for the native-language row and 1 for the target-language
                // row.
                LanguageEditActivity.start(activity, 0)
            }

            R.id.llMyTarget -> {
                StatEx.onEvent("my_target_language")
                LanguageEditActivity.start(activity, 1)
            }

            R.id.llMyFriend -> {
                StatEx.onEvent("my_friend_item_click")
                startActivity(Intent(mContext, MyFriendActivity::class.java))
            }

            R.id.llMyVip -> {
                StatEx.onEvent("user_open_vip_page_num")
                ActivityRouter.navigate(activity!!, "/app/pre_vip_details")
            }

            R.id.llSetting -> {
                StatEx.onEvent("my_setting_item_click")
                startActivity(Intent(mContext, MySetActivity::class.java))
            }

            R.id.llShare -> {
                shareApp()
                StatEx.onEvent("MY_SHARE_ITEM_CLICK")
            }

            R.id.llMyGoldCoin -> {
                startActivity(Intent(mContext, GoldCoinActivity::class.java))
                StatEx.onEvent("MY_GOLD_COIN_PAGE_CLICK")
            }
        }
    }

    /**
     * Returns early when the fragment is detached. It is called on load and again after a profile
     * change, so each listener below is set again on every call.
     */
    private fun updateProfileView() {
        if (activity == null) {
            return
        }
        val imSwitches = UserPrefs
        val isVip = imSwitches.isVip(activity!!)
        val isSvip = imSwitches.isSvip
        val imgVipView = mRootview!!.findViewById<ImageView>(ResIds.imgVipView)
        // SVIP is checked first, so a user who is both gets the SVIP icon; a user who is neither
        // has the badge hidden.
        if (isSvip) {
            imgVipView.visibility = View.VISIBLE
            imgVipView.setImageResource(R.drawable.icon_svip)
        } else if (isVip) {
            imgVipView.visibility = View.VISIBLE
            imgVipView.setImageResource(R.drawable.icon_vip)
        } else {
            imgVipView.visibility = View.GONE
        }
        val flHeader = mRootview!!.findViewById<FrameLayout>(ResIds.flHeader)
        // Each call adds a fresh listener, and each listener removes itself after its first layout
        // pass, so the background is sized once per call.
        val observer = flHeader.viewTreeObserver
        // size the header background to the header once it has been laid out
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val params = mRootview!!.findViewById<ImageView>(ResIds.imgHeaderBg).layoutParams
                params.height = mRootview!!.findViewById<FrameLayout>(ResIds.flHeader).height
                params.width = mRootview!!.findViewById<FrameLayout>(ResIds.flHeader).width
                mRootview!!.findViewById<ImageView>(ResIds.imgHeaderBg).setImageResource(R.mipmap.bg_profile)
                mRootview!!.findViewById<ImageView>(ResIds.imgHeaderBg).requestLayout()
                // Removed through the observer captured before the listener was added.
                observer.removeOnGlobalLayoutListener(this)
            }
        })
        var url = imSwitches.pic
        // Loads the avatar bound to this fragment's lifecycle, caching on disk and using the
        // helper's error options when loading fails.
        Glide.with(this).load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(RequestOptionsHelper.createErrorOptions())
            .into(mRootview!!.findViewById<ImageView>(ResIds.ivMyHead))


        mRootview!!.findViewById<ImageView>(ResIds.ivMyHead).setOnClickListener { v: View? ->
            if (!userInfoFlag) {
                EventBus.getDefault().post(UserInfoActivity.FromPage("main_tab_mine"))
                UserInfoActivity.Launcher.launch(
                    activity!!,
                    UserPrefs.personInfoBean
                )
            }
        }

        // Only builds whose channel contains the marker below get a long-press shortcut from the
        // avatar to the debug route.
        val channel = ChannelUtils.getChannel(activity!!)
        if (channel.contains("xxnjdlys")) {
            mRootview!!.findViewById<ImageView>(ResIds.ivMyHead).setOnLongClickListener { v: View? ->
                ActivityRouter.navigate(activity!!, "/ver/debug")
                true
            }
        }

        // 1 selects the male icon and 2 the female icon; any other value, 0 included, gets the
        // third icon.
        when (imSwitches.sex) {
            1 -> mRootview!!.findViewById<ImageView>(ResIds.ivMyGender).setImageResource(
                R.drawable.main_adapter_gender_male
            )

            2 -> mRootview!!.findViewById<ImageView>(ResIds.ivMyGender).setImageResource(
                R.drawable.main_adapter_gender_female
            )

            else -> mRootview!!.findViewById<ImageView>(ResIds.ivMyGender).setImageResource(
                R.drawable.main_adapter_gender_other
            )
        }
        mRootview!!.findViewById<TextView>(ResIds.tvMyName).text = imSwitches.name
        val age = imSwitches.age
        val ageTxt: String = age.toString()
        if (!TextUtils.isEmpty(ageTxt)) {
            mRootview!!.findViewById<TextView>(ResIds.tvMyAge).text = ageTxt
            mRootview!!.findViewById<TextView>(ResIds.tvMyAge).visibility = View.VISIBLE
        } else {
            mRootview!!.findViewById<TextView>(ResIds.tvMyAge).visibility = View.GONE
        }
        // An empty bio shows the my_desc placeholder text instead.
        val abstractStr = imSwitches.abstract
        if (!TextUtils.isEmpty(abstractStr)) {
            mRootview!!.findViewById<TextView>(ResIds.tvMyAbstract).text = abstractStr
        } else {
            mRootview!!.findViewById<TextView>(ResIds.tvMyAbstract).text = getString(R.string.my_desc)
        }
        // The label dot is shown only when the user has no labels and user_open_label is false;
        // with one label, or with the flag set, it is hidden.
        val labelBranch = PrefUtils.getPref(mContext!!, "user_open_label", false) as Boolean
        if (imSwitches.labels.isEmpty() && !labelBranch) {
            mRootview!!.findViewById<ImageView>(ResIds.ivMyLabelPoint).visibility = View.VISIBLE
        } else {
            mRootview!!.findViewById<ImageView>(ResIds.ivMyLabelPoint).visibility = View.GONE
        }
        // The about-me row is shown only on inland builds whose brand does not contain "vivo";
        // this method never hides it again.
        if (AppConfig.isInland && !AppConfig.brand.contains("vivo")) {
            mRootview!!.findViewById<LinearLayout>(ResIds.llAboutMe).visibility = View.VISIBLE
            mRootview!!.findViewById<View>(ResIds.llAboutMeLayout).visibility = View.VISIBLE
            mRootview!!.findViewById<LinearLayout>(ResIds.llAboutMe).setOnClickListener { v: View? ->
                startActivity(
                    Intent(
                        activity,
                        ContactMeActivity::class.java
                    )
                )
            }
        }
    }

    /**
     * An empty label list shows the recommendation text and hides the flow layout. Otherwise a new
     * adapter is built over the current list on every call.
     */
    private fun updateLabels() {
        val imSwitches = UserPrefs
        val labels: MutableList<UserLabelBean> = imSwitches.labels
        if (labels.isEmpty()) {
            val labelsEmpty = mRootview!!.findViewById<TextView>(ResIds.tvMyLabelRecommend)
            labelsEmpty.visibility = View.VISIBLE
            val layout = mRootview!!.findViewById<TagFlowLayout>(ResIds.rvMylabel)
            layout.visibility = View.GONE
        } else {
            val labelsEmpty = mRootview!!.findViewById<TextView>(ResIds.tvMyLabelRecommend)
            labelsEmpty.visibility = View.GONE
            val layout = mRootview!!.findViewById<TagFlowLayout>(ResIds.rvMylabel)
            layout.visibility = View.VISIBLE
            val layout0 = mRootview!!.findViewById<TagFlowLayout>(ResIds.rvMylabel)
            layout0.adapter = object : TagAdapter<UserLabelBean>(labels) {
                override fun getView(parent: FlowLayout?, position: Int, label: UserLabelBean?): View {
                    // Inflated with the flow layout as parent only to get layout params;
                    // attachToRoot is false, so the TagFlowLayout adds the view itself.
                    val tv = LayoutInflater.from(mContext).inflate(
                        R.layout.item_my_stranger_label, mRootview!!.findViewById<TagFlowLayout>(
                            ResIds.rvMylabel
                        ), false
                    ) as TextView
                    // A null label gets empty text; its color is passed to DrawableUtil as is,
                    // null included.
                    tv.text = label?.tag ?: ""
                    tv.background = (DrawableUtil.createBackground(
                            mContext!!,
                            label?.color
                        ))
                    return tv
                }
            }
        }
    }

    /**
     * Joins each language list with the ideographic comma U+3001, so English and French become
     * "English、French"; an empty list gives an empty string.
     */
    private fun updateLanguages() {
        val imSwitches = UserPrefs

        //本地语言
        val nativeLanguages: List<NativeLanguageBean> = imSwitches.nativeLanguages
        val nativeLanguage = nativeLanguages.joinToString("\u3001") { it.language }
        mRootview!!.findViewById<TextView>(ResIds.tvMyNativeNum).text = nativeLanguage

        //目标语言
        val targetLanguages: List<TargetLanguageBean> = imSwitches.targetLanguages
        val targetLanguage = targetLanguages.joinToString("\u3001") { it.language }
        mRootview!!.findViewById<TextView>(ResIds.tvMyTargetNum).text = targetLanguage

        //国家
        val targetLanguages1: List<TargetLanguageBean> = imSwitches.targetLanguages
        // The country name comes from the first target language; with no target languages the text
        // keeps whatever it showed before.
        if (targetLanguages1.size >= 1) {
            view!!.findViewById<TextView>(ResIds.tvCountryName)
                .text = targetLanguages1[0].language
        }
    }

    /**
     * Does nothing while detached. Otherwise it fills shareLinkUrl() with the channel, "inland"
     * and the version code, in that order, and sends the result as plain text through a chooser.
     */
    private fun shareApp() {
        if (activity != null) {
            val intent = Intent()
            val action = Intent.ACTION_SEND
            intent.action = action
            intent.type = "text/plain"
            val channel = ChannelUtils.getChannel(activity!!)
            val imSwitches = UserPrefs
            val versionCode = imSwitches.getVersionCode(mContext!!)
            val link = String.format(shareLinkUrl(), channel, "inland", versionCode)
            intent.putExtra(Intent.EXTRA_TEXT, link)
            startActivity(Intent.createChooser(intent, resources.getText(R.string.apply_title)))
        }
    }

    /**
     * On grant it opens the album picker. On denial nothing happens and mActionNum keeps the
     * tapped slot until the next tap sets it again.
     */
    private fun requestStoragePermission() {
        mPermissionWrapper.requestPermissions(
            PermissionWrapper.PermissionRequest(
                getString(R.string.toast_request_sdcard),
                getString(R.string.permission_sdcard_require_title),
                getString(R.string.permission_sdcard_require_describe),
                object : PermissionWrapper.PermissionCallback {
                    override fun onGranted() {
                        selectPicHelper.pickFromAlbum()
                    }

                    override fun onDenied(permissionName: String) {}

                    override fun onDeniedForever(permissionName: String) {}
                }),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Asks for storage and camera together and takes a photo only once the request is granted.
     */
    private fun requestCameraPermission() {
        mPermissionWrapper.requestPermissions(
            PermissionWrapper.PermissionRequest(
                getString(R.string.toast_request_camera),
                getString(R.string.permission_require_camera),
                getString(R.string.permission_camera_require_describe),
                object : PermissionWrapper.PermissionCallback {
                    override fun onGranted() {
                        selectPicHelper.takePhoto()
                    }

                    override fun onDenied(permissionName: String) {}

                    override fun onDeniedForever(permissionName: String) {}
                }),
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
    }

    /**
     * Returns without touching any view when the fragment is detached, the build is not inland, or
     * ONLINE_SHOW_FREE_YO_COIN is 0, so in those cases the rows keep their layout defaults.
     */
    private fun updateFreeYoCoinEntry() {
        if (this.activity == null) {
            return
        }
        val online_show_free_yo_coin =
            PrefUtils.getPref(activity!!, "ONLINE_SHOW_FREE_YO_COIN", 0)
        if (!AppConfig.isInland || online_show_free_yo_coin == 0) {
            return
        }
        val show_online_dialog =
            PrefUtils.getPref(activity!!, "SHOW_ONLINE_OPEN_FREE_YO_COIN_DIALOG", false) as Boolean
        // When the renewal row is visible, the divider between it and the free-coin row is hidden,
        // and shown otherwise. So with the renewal row shown, only viewYoCoinFreeLine and the
        // free-coin row appear.
        if (show_online_dialog) {
            if (mRootview!!.findViewById<LinearLayout>(ResIds.llMyRenewal).visibility == View.VISIBLE) {
                mRootview!!.findViewById<View>(ResIds.viewRenewalYoCoinFreeLine).visibility = View.GONE
            } else {
                mRootview!!.findViewById<View>(ResIds.viewRenewalYoCoinFreeLine).visibility = View.VISIBLE
            }
            mRootview!!.findViewById<View>(ResIds.viewYoCoinFreeLine).visibility = View.VISIBLE
            mRootview!!.findViewById<LinearLayout>(ResIds.llMyYoCoinFree).visibility = View.VISIBLE
            // Opens the free-coin page from ONLINE_OPEN_FREE_YO_COIN_URL, falling back to the
            // default given here, and then logs the click.
            mRootview!!.findViewById<LinearLayout>(ResIds.llMyYoCoinFree).setOnClickListener { v: View? ->
                val bundle = Bundle()
                val url: String? = PrefUtils.getPref(
                    activity!!,
                    "ONLINE_OPEN_FREE_YO_COIN_URL",
                    "http://web.example/coininvite.html"
                ) as String
                bundle.putString("web_url", url)
                ActivityRouter.navigate(activity!!, "/app/h5", bundle)
                StatEx.onEvent("MY_PAGE_CLICK_FREE_YO_COIN")
            }
        } else {
            mRootview!!.findViewById<View>(ResIds.viewYoCoinFreeLine).visibility = View.GONE
            mRootview!!.findViewById<LinearLayout>(ResIds.llMyYoCoinFree).visibility = View.GONE
            mRootview!!.findViewById<View>(ResIds.viewRenewalYoCoinFreeLine).visibility = View.GONE
        }
    }

    /**
     * Copies the five profile fields from UserPrefs into a new bean; if the presenter is null, the
     * safe call skips the upload.
     */
    private fun uploadUserInfo() {
        val userInfo = UserInfoBean()
        val imSwitches = UserPrefs
        userInfo.pic = imSwitches.pic
        userInfo.name = imSwitches.name
        userInfo.age = imSwitches.age
        userInfo.sex = imSwitches.sex
        userInfo.abstract = imSwitches.abstract

        presenter?.showProfile(mContext!!, userInfo)
    }
}
