/*
 * Shows the signed-in user's own profile tab: a header with avatar, VIP badge, gender, age, bio
 * and language counts, a set of label tags, and a grid of profile photos. All of it is drawn from
 * values UserInfoHelper already holds, not fetched each time. onUserVisible redraws the header,
 * labels and languages whenever the tab is shown. onResume reads change flags that other screens
 * leave in Preferences, so only the affected sections are redrawn; a profile-info change is also
 * sent to the server through the presenter, and updateInfoSuccess then redraws the header. Photo
 * edits run from BeautifulLayoutHelper's onAction through picAction, which stores the slot index
 * in mActionNum, then a permission request, SelectPicHelper, and finally uploadPic, which replaces
 * the stored photo for that slot.
 */
package language.chat.meet.talk.ui.my.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.common.arouter.PageRouter
import com.obdario.common.base.BaseLazyFragment
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.handler.HttpResultSubscriber
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.BeautifulPicBean
import com.obdario.common.model.PersonBean
import com.obdario.common.model.UserInfoBean
import com.obdario.common.model.UserLabelBean
import com.obdario.common.provider.StatEx
import com.obdario.common.utils.BuildConfigWrapper
import com.obdario.common.utils.ChannelUtil
import com.obdario.common.utils.ImageLibUtil
import com.obdario.common.utils.PermissionWrapper
import com.obdario.common.utils.Preferences
import com.obdario.common.utils.SelectPicHelper
import com.obdario.common.utils.shareUrl
import com.obdario.common.weiget.flowlayout.FlowLayout
import com.obdario.common.weiget.flowlayout.TagAdapter

import jp.wasabeef.glide.transformations.CropCircleTransformation

import kotlinx.android.synthetic.main.fragment_my.*

import language.chat.meet.talk.R
import language.chat.meet.talk.mvp.contract.MyContract
import language.chat.meet.talk.mvp.presenter.MyPresenter
import language.chat.meet.talk.ui.beautiful.BeautifulLayoutHelper
import language.chat.meet.talk.ui.my.activity.InfoEditActivity
import language.chat.meet.talk.ui.my.activity.LabelEditActivity
import language.chat.meet.talk.ui.my.activity.LanguageEditActivity
import language.chat.meet.talk.ui.my.activity.MyFriendActivity
import language.chat.meet.talk.ui.my.activity.MySetActivity
import language.chat.meet.talk.widget.dialog.UploadPhotoDialog
import language.chat.meet.talk.widget.dialog.UserInfoDialog

import org.json.JSONObject

/**
 * Registered under this path so the router can create the fragment by path instead of by class.
 */
@Route(path = "/fragment/my")
class MyFragment : BaseLazyFragment<MyPresenter, MyContract.View>(), MyContract.View, View.OnClickListener {

    /**
     * Built in initView; every use goes through a safe call, so before initView those calls do
     * nothing.
     */
    var mBeautifulLayoutHelper: BeautifulLayoutHelper? = null

    /**
     * Guards the avatar click so only one profile request runs at a time; both onNext and onError
     * clear it, so a failed request does not block later taps.
     */
    var userInfoFlag: Boolean = false
    /**
     * Index of the photo slot the current upload or delete is for; -1 until picAction first runs.
     * After an upload ends it is set to 999, so with, say, 3 stored photos the check size >
     * mActionNum is false and no stored photo is picked for replacement.
     */
    private var mActionNum = -1

    /**
     * Assigned in initView; onActivityResult and the permission callbacks use it, so they depend
     * on initView having run first.
     */
    private lateinit var selectPicHelper: SelectPicHelper

    /**
     * onStart shows the loading view, but onSuccess does not hide it: it stays up until
     * uploadPic's response handler calls dismissLoading.
     */
    private val picSelectListener = object : SelectPicHelper.IPicSelectListener {
        override fun onStart() {
            showLoading()
        }

        override fun onError(e: Throwable?) {
            dismissLoading()
        }

        override fun onSuccess(filePath: String, isZip: Boolean) {
            uploadPic(filePath)
        }
    }

    override fun createPresenter(): MyPresenter? {
        return MyPresenter()
    }

    /**
     * Every entry row sends its clicks to onClick, which tells them apart by view id.
     */
    override fun initView() {
        ivMyEdit.setOnClickListener(this)
        llMyLabel.setOnClickListener(this)
        llMyNative.setOnClickListener(this)
        llMyTarget.setOnClickListener(this)
        llMyFriend.setOnClickListener(this)
        llMyVip.setOnClickListener(this)
        llSetting.setOnClickListener(this)
        llShare.setOnClickListener(this)

        selectPicHelper = SelectPicHelper(this, picSelectListener)

        // Passes the tapped photo-slot index on to picAction.
        var listener = object : BeautifulLayoutHelper.OnActionListener {
            override fun onAction(index: Int) {
                picAction(index)
            }
        }
        mBeautifulLayoutHelper = BeautifulLayoutHelper(beautifulLayout, listener)
        //  调用权限包装类
        mPermissionWrapper = PermissionWrapper(activity!!)

    }

    /**
     * Left empty, so the first time the tab is shown does not trigger any extra loading here.
     */
    override fun onFirstUserVisible() {}

    /**
     * Logs the page event and redraws three sections from stored values each time the tab becomes
     * visible, so edits made elsewhere show up on return.
     */
    override fun onUserVisible() {
        StatEx.onEvent("user_page")
        initUserInfoUI()
        initLabelUI()
        initLanguageUI()
    }

    /**
     * Gathers the locally stored profile fields into a bean and sends it through the presenter;
     * the header is redrawn only when updateInfoSuccess is called back.
     */
    private fun updateUserInfo() {
        val bean = UserInfoBean().apply {
            pic = UserInfoHelper.getUserPic()
            name = UserInfoHelper.getUserName()
            age = UserInfoHelper.getUserAge()
            sex = UserInfoHelper.getUserGender()
            abstract = UserInfoHelper.getUserAbstract()
        }
        mPresenter?.updateUserInfo(mContext!!, bean)
    }

    override fun updateInfoSuccess() {
        initUserInfoUI()
    }

    /**
     * Redraws the header from stored values; besides onUserVisible it is also called after a
     * successful info update.
     */
    private fun initUserInfoUI() {
        val isVip = UserInfoHelper.userIsVip(activity!!)
        imgVip.visibility = if (isVip) View.VISIBLE else View.GONE
        // flHeader has no size until layout, so the background is sized in a global-layout
        // callback that removes itself after it runs once. Each call of this method adds one new
        // one-shot listener.
        val headerObserver = flHeader.viewTreeObserver
        val glListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                var params = imgHeaderBg.layoutParams
                params.height = flHeader.height
                params.width = flHeader.width
                imgHeaderBg.setImageResource(R.mipmap.bg_profile)
                imgHeaderBg.requestLayout()
                headerObserver.removeOnGlobalLayoutListener(this)
            }
        }
        headerObserver.addOnGlobalLayoutListener(glListener)
        var url = UserInfoHelper.getUserPic()
        // Loads the avatar URL as a circle-cropped image; the same holder image is used while
        // loading and on error, and both original and resized images are cached on disk.
        Glide.with(activity?.applicationContext).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.user_head_holder)
                .dontAnimate()
                .error(R.mipmap.user_head_holder)
                .dontAnimate()
                .bitmapTransform(CropCircleTransformation(mContext))
                .into(ivMyHead)
        // Tapping the avatar loads the user's own public profile by IM id and shows it in a
        // dialog; any exception thrown while showing the dialog is caught and dropped.
        ivMyHead.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!userInfoFlag) {
                    val uid = UserInfoHelper.getUserIMId()
                    userInfoFlag = true
                    NetworkManager.getInstance().getUserInfoById(uid, object : HttpResultSubscriber<PersonBean>() {
                        override fun onNext(t: PersonBean?) {
                            if (t != null && activity != null) {
                                try {
                                    val dialog = UserInfoDialog.newInstance(t)
                                    dialog.show(activity!!.fragmentManager, "chat_person_info_dialog")
                                } catch (e: Exception) {
                                }
                            }
                            userInfoFlag = false
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            userInfoFlag = false
                        }

                    })
                }
            }
        })
        // The long-press shortcut is added only when the channel name contains this fixed marker;
        // otherwise no long-click listener is set here.
        val channel = ChannelUtil.getChannel(activity!!)
        //开发者模式加入权限
        if (channel.contains("xxnjdlys")) {
            ivMyHead.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    PageRouter.openPage(activity!!, "/ver/debug")
                    return true
                }
            })
        }
        // Gender code 1 shows the male icon, 2 the female icon, and any other value hides the
        // gender badge.
        when (UserInfoHelper.getUserGender()) {
            1 -> {
                rlMyGender.visibility = View.VISIBLE
                ivMyGender.setImageResource(R.mipmap.ic_male)
            }
            2 -> {
                rlMyGender.visibility = View.VISIBLE
                ivMyGender.setImageResource(R.mipmap.ic_female)
            }
            else -> rlMyGender.visibility = View.GONE
        }

        // Shows how many native and target languages are stored, as counts rather than names.
        tvMyNativeNum.text = UserInfoHelper.getNativeLanguages().size.toString()
        tvMyTargetNum.text = UserInfoHelper.getTargetLanguages().size.toString()
        tvMyName.text = UserInfoHelper.getUserName()
        // The age number is turned into a string, and an empty string hides the age view.
        val ageStr = UserInfoHelper.getUserAge().toString()
        if (!TextUtils.isEmpty(ageStr)) {
            tvMyAge.text = ageStr
            tvMyAge.visibility = View.VISIBLE
        } else {
            tvMyAge.visibility = View.GONE
        }
        // An empty bio falls back to the default description string.
        val userAbstract = UserInfoHelper.getUserAbstract()
        if (!TextUtils.isEmpty(userAbstract)) {
            tvMyAbstract.text = userAbstract
        } else {
            tvMyAbstract.text = getString(R.string.my_desc)
        }
        // The red dot on the label row shows only when the user has no labels and the stored
        // user_open_label flag is still false (false is also the default when the key is missing).
        val labelUserEdit = Preferences.getParam(mContext!!, "user_open_label", false) as Boolean
        if (UserInfoHelper.getLabels().isEmpty() && !labelUserEdit) {
            ivMyLabelPoint.visibility = View.VISIBLE
        } else {
            ivMyLabelPoint.visibility = View.GONE
        }
    }

    /**
     * Logs the tab-view event when the fragment becomes visible to the user; onResume logs the
     * same event when the hint is already true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser)
            StatEx.onEvent("page_main_mine")
    }

    /**
     * With no labels, the recommendation text is shown instead of the tag list. Otherwise a new
     * adapter is set on each call, and each tag view is inflated with its text (empty if the tag
     * is null) and a background built from the label's colour.
     */
    private fun initLabelUI() {
        val labels = UserInfoHelper.getLabels()
        if (labels.isEmpty()) {
            tvMyLabelRecommend.visibility = View.VISIBLE
            rvMylabel.visibility = View.GONE
        } else {
            tvMyLabelRecommend.visibility = View.GONE
            rvMylabel.visibility = View.VISIBLE
            rvMylabel.setAdapter(object : TagAdapter<UserLabelBean>(labels) {
                override fun getView(parent: FlowLayout?, position: Int, t: UserLabelBean?): View {
                    var view = LayoutInflater.from(mContext).inflate(R.layout.item_my_stranger_label, rvMylabel, false) as TextView
                    view.text = t?.tag ?: ""
                    view.background = ImageLibUtil.createTagBg(mContext!!, t?.color)
                    return view
                }
            })
        }
    }

    /**
     * Runs only when both a first native and a first target language exist; if either is missing,
     * the previous text stays as it was.
     */
    private fun initLanguageUI() {
        val nativeLanguage = UserInfoHelper.getNativeLanguageFirst()
        val targetLanguage = UserInfoHelper.getTargetLanguageFirst()
        if (nativeLanguage != null && targetLanguage != null) {
            val code = String.format("%1s > %2s", nativeLanguage.language, targetLanguage.language)
            tvMyLanguage.setText(code)
        }
    }

    /**
     * Each branch logs a stats event and then opens its screen; the language editor gets 0 for the
     * native list and 1 for the target list.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivMyEdit -> {
                StatEx.onEvent("my_edit_user_info")
                val intent = Intent(mContext, InfoEditActivity::class.java)
                startActivity(intent)
            }
            R.id.llMyLabel -> {
                StatEx.onEvent("my_click_tag_item")
                startActivity(Intent(mContext, LabelEditActivity::class.java))
            }
            R.id.llMyNative -> {
                StatEx.onEvent("my_native_language")
                LanguageEditActivity.startActivity(activity, 0)
            }
            R.id.llMyTarget -> {
                StatEx.onEvent("my_target_language")
                LanguageEditActivity.startActivity(activity, 1)
            }
            R.id.llMyFriend -> {
                StatEx.onEvent("my_friend_item_click")
                startActivity(Intent(mContext, MyFriendActivity::class.java))
            }
            R.id.llMyVip -> {
                StatEx.onEvent("user_open_vip_page_num")
                PageRouter.openPayPage(activity!!, "my_tab")
            }
            R.id.llSetting -> {
                StatEx.onEvent("my_setting_item_click")
                startActivity(Intent(mContext, MySetActivity::class.java))
            }
            R.id.llShare -> {
                shareByDefault()
                StatEx.onEvent("MY_SHARE_ITEM_CLICK")
            }
        }
    }

    /**
     * Works together with the edit screens: each one sets a Preferences flag, and this method
     * reads it, refreshes the matching section and sets the flag back to false, so each change is
     * handled once.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint)
            StatEx.onEvent("page_main_mine")
        // Photos can change on other screens as well, so the grid is redrawn on every resume.
        mBeautifulLayoutHelper?.refreshUI()
        val labelChanged = Preferences.getParam(mContext!!, "user_label_changed", false) as Boolean
        if (labelChanged) {
            initLabelUI()
            Preferences.setParam(mContext!!, "user_label_changed", false)
        }
        val languageChanged = Preferences.getParam(mContext!!, "user_language_changed", false) as Boolean
        if (languageChanged) {
            initLanguageUI()
            Preferences.setParam(mContext!!, "user_language_changed", false)
        }
        val infoChanged = Preferences.getParam(mContext!!, "user_info_changed", false) as Boolean
        if (infoChanged) {
            // A profile-info change is sent to the server here; the header itself is redrawn
            // later, in updateInfoSuccess.
            updateUserInfo()
            Preferences.setParam(mContext!!, "user_info_changed", false)
        }
        // VIP entry visibility is changed only in non-inland builds; in inland builds the layout's
        // own visibility is left as it is.
        if (!BuildConfigWrapper.isInland) {
            if (UserInfoHelper.isUserVip(activity!!)) {
                llMyVipLine.visibility = View.GONE
                llMyVip.visibility = View.GONE
            } else {
                llMyVipLine.visibility = View.VISIBLE
                llMyVip.visibility = View.VISIBLE
            }
        }
        /**
         * Show or hide the renewal entry
         */
        val isShowShareLine = Preferences.getParam(mContext!!, "MINE_SHARE_RENEWAL_VIP_LINE", false) as Boolean
        // The renewal entry is shown only when the stored flag is true. Its click opens the H5
        // page with the stored share link, or with the built-in default link when none is stored.
        if (isShowShareLine) {
            llMyRenewal.visibility = View.VISIBLE
            viewRenewalLine.visibility = View.VISIBLE
            llMyRenewal.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var bundle = Bundle()
                    val url = Preferences.getParam(activity!!, "ONLINE_SHARE_BASE_LINK", "http://share.example/invite.html") as String
                    bundle.putString("web_url", url)
                    PageRouter.openPage(activity!!, "/app/h5", bundle)
                    StatEx.onEvent("mine_share_vip_click")
                }
            })
        } else {
            llMyRenewal.visibility = View.GONE
            viewRenewalLine.visibility = View.GONE
        }
    }

    /**
     * Sends a plain-text share through the system chooser.
     */
    private fun shareByDefault() {
        if (activity == null)
            return
        //  Share text
        val intent = Intent()
        intent.action = "android.intent.action.SEND"
        intent.type = "text/plain"

        var channel = ChannelUtil.getChannel(activity!!)
        var userId = UserInfoHelper.getUserId(mContext!!)
        var content = shareUrl
        // content still holds the imported top-level shareUrl template, because the local shareUrl
        // declared on this line shadows that name only from here on. The template is filled with
        // the channel, "inland" and the user id, in that order.
        var shareUrl = String.format(content, channel, "inland", userId)

        intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
        startActivity(Intent.createChooser(intent, resources.getText(R.string.apply_title)))
    }

    /**
     * If the slot at mActionNum already holds a photo, its picId is sent so that photo is
     * replaced; otherwise an empty string is sent.
     */
    fun uploadPic(filepath: String) {
        val picId = if (UserInfoHelper.getBeautifulPic().size > mActionNum) UserInfoHelper.getBeautifulPic()[mActionNum].picId else ""
        ObdarioRestClient.uploadBeautifulPic(activity!!, picId, filepath, object : JSONResponseHandler() {
            override fun onFailure(statusCode: Int, error: Throwable?) {
                // On failure the slot index is reset and the loading view is hidden; the toast is
                // shown only if the fragment is still attached.
                mActionNum = 999
                dismissLoading()
                if (activity != null)
                    Toast.makeText(activity, R.string.txt_beau_upload_errro, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(response: JSONObject?) {
                dismissLoading()
                // The response and its data object are assumed to be present: a null response
                // throws here, and a missing data object throws on the next line.
                val dataObj = response!!.optJSONObject("data")
                val newPicId = dataObj.optString("pic_id")
                val url = dataObj.optString("pic")
                // If the slot already held a photo, that stored entry is deleted before the new
                // picId and URL are added, so the slot ends up with one photo, not two.
                val full = if (UserInfoHelper.getBeautifulPic().size > mActionNum) UserInfoHelper.getBeautifulPic()[mActionNum] else null
                if (full != null) {
                    UserInfoHelper.deleteBeautifulPic(full)
                }
                val bean = BeautifulPicBean().apply {
                    this.picId = newPicId
                    pic = url
                }
                UserInfoHelper.addBeautifulPic(bean)
                mBeautifulLayoutHelper?.refreshUI()
                // Reset so that a later upload not started through picAction cannot replace this
                // slot by mistake.
                mActionNum = 999
            }
        })
    }

    /**
     * Only onGranted does anything; if permission is refused or the user is sent to settings, no
     * further action is taken here.
     */
    internal fun requestPremissionForAlbum() {
        val toast = getString(R.string.toast_request_sdcard)
        val title = getString(R.string.permission_sdcard_require_title)
        val describe = getString(R.string.permission_sdcard_require_describe)

        val listener = object : PermissionWrapper.Listener {
            override fun onRefused(permissionName: String) {}

            override fun onGoSetting(permissionName: String) {}
            override fun onGranted() {
                selectPicHelper.choiceFromAlbum()
            }
        }

        val p = PermissionWrapper.P(toast, title, describe, listener)
        mPermissionWrapper.requestEach(p, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * The camera path asks for storage and camera permission together, and the camera starts only
     * once the grant callback fires.
     */
    internal fun requestPremissionForCamera() {
        val toast = getString(R.string.toast_request_camera)
        val title = getString(R.string.permission_require_camera)
        val describe = getString(R.string.permission_camera_require_describe)

        val listener = object : PermissionWrapper.Listener {
            override fun onRefused(permissionName: String) {}

            override fun onGoSetting(permissionName: String) {}
            override fun onGranted() {
                selectPicHelper.startCamera()
            }
        }

        val p = PermissionWrapper.P(toast, title, describe, listener)
        mPermissionWrapper.requestEach(p, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * Stores the slot index and opens the photo dialog, passing whether that slot already has a
     * photo. For example, with 2 stored photos, index 2 passes false and index 1 passes true.
     */
    fun picAction(index: Int) {
        mActionNum = index
        val dialog = UploadPhotoDialog.newInstance(UserInfoHelper.getBeautifulPic().size > index).setStatusListener(object : UploadPhotoDialog.ActionListener {
            override fun onAbulm() {
                requestPremissionForAlbum()
            }

            override fun onCamera() {
                requestPremissionForCamera()
            }

            // Delete acts only on a slot that holds a photo; the local copy is removed and the
            // grid redrawn only after the server confirms.
            override fun onDelete() {
                val pics = UserInfoHelper.getBeautifulPic()
                if (pics.size > index) {
                    val bean = pics.get(index)
                    showLoading()
                    NetworkManager.getInstance().deleteBeautifulPic(bean.picId.toString(), object : HttpResultSubscriber<String>() {
                        override fun onNext(t: String?) {
                            UserInfoHelper.deleteBeautifulPic(bean)
                            mBeautifulLayoutHelper?.refreshUI()
                            dismissLoading()
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            dismissLoading()
                        }

                    })
                }
            }
        })
        dialog.show(activity!!.fragmentManager, "upload_pic")
    }

    override fun getLayoutId() = R.layout.fragment_my

    //Dynamic request permission
    private lateinit var mPermissionWrapper: PermissionWrapper

    override fun onUserInvisible() {}

    /**
     * Camera and album results come back here and must be forwarded to selectPicHelper, or
     * picSelectListener is never called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        selectPicHelper.onActivityResult(requestCode, resultCode, data)
    }

}
