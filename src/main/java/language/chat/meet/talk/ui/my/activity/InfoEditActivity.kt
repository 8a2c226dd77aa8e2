/*
 * Lets the signed-in user view and edit their avatar, nickname, signature, gender and age, and
 * opens a separate screen for labels. Profile values are read from UserInfoHelper into the views
 * by initData, and initData only runs while the activity is resumed. Each click opens a dialog
 * whose callback writes the new value back to UserInfoHelper, updates the matching view and sets
 * the "user_info_changed" preference. The avatar goes through these steps: photo dialog,
 * permission request, SelectPicHelper choosing from the album or camera, upload through
 * ObdarioRestClient, then storing the returned URL and calling initData. onActivityResult must
 * forward results to selectPicHelper for that chain to finish.
 */
package language.chat.meet.talk.ui.my.activity

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.common.base.BaseActivity
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.UserLabelBean
import com.obdario.common.provider.StatEx
import app.util.DrawableUtil
import com.obdario.common.utils.PermissionWrapper
import com.obdario.common.utils.Preferences
import com.obdario.common.utils.SelectPicHelper
import com.obdario.common.utils.ToolBarHelper
import com.obdario.common.weiget.flowlayout.FlowLayout
import com.obdario.common.weiget.flowlayout.TagAdapter
import com.obdario.common.weiget.flowlayout.TagFlowLayout

import jp.wasabeef.glide.transformations.CropCircleTransformation

import language.chat.meet.talk.R
import language.chat.meet.talk.mvp.contract.EditInfoContract
import language.chat.meet.talk.mvp.presenter.EditInfoPresenter
import language.chat.meet.talk.widget.dialog.EditAgeDialog
import language.chat.meet.talk.widget.dialog.EditGenderDialog
import language.chat.meet.talk.widget.dialog.EditInputDialog
import language.chat.meet.talk.widget.dialog.EditUserPhotoDialog

import org.json.JSONObject

/**
 * 资料编辑
 */
@Route(path = "/app/info_edit")
class InfoEditActivity : BaseActivity<EditInfoPresenter, EditInfoContract.View>(), EditInfoContract.View, View.OnClickListener{

    /**
     * Assigned in initView and read by initTitleBar, so initView must run first or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolbar:Toolbar

    /**
     * Each of these getters calls findViewById on every access and caches nothing, so they only
     * work after the layout is set.
     */
    private val rlEditHead: View get() = findViewById(R.id.rlEditHead)
    private val rlEditName: View get() = findViewById(R.id.rlEditName)
    private val rlEditSign: View get() = findViewById(R.id.rlEditSign)
    private val rlEditGender: View get() = findViewById(R.id.rlEditGender)
    private val rlEditAge: View get() = findViewById(R.id.rlEditAge)
    private val llMyLabel: View get() = findViewById(R.id.llMyLabel)
    private val tvEditName: TextView get() = findViewById(R.id.tvEditName)
    private val ivEditHead: ImageView get() = findViewById(R.id.ivEditHead)
    private val ivEditGender: ImageView get() = findViewById(R.id.ivEditGender)
    private val tvEditAge: TextView get() = findViewById(R.id.tvEditAge)
    private val tvEditAbstract: TextView get() = findViewById(R.id.tvEditAbstract)
    private val ivMyLabelPoint: View get() = findViewById(R.id.ivMyLabelPoint)
    private val tvMyLabelRecommend: View get() = findViewById(R.id.tvMyLabelRecommend)
    private val rvMylabel: TagFlowLayout get() = findViewById(R.id.rvMylabel)

    /**
     * True only between onResume and onPause, and used as the guard in initData.
     */
    private var isResume = false

    private lateinit var mLayoutInflater:LayoutInflater

    /**
     * Starts at the dialog default, is replaced by the stored age in initData and by each age
     * edit, and is passed to EditAgeDialog as its starting value.
     */
    private var newAge: String = EditAgeDialog.DEFAULT_AGE

    private lateinit var selectPicHelper: SelectPicHelper

    private lateinit var mPermissionWrapper: PermissionWrapper

    override val layoutId = R.layout.activity_info_edit

    override fun createPresenter() = EditInfoPresenter()

    override fun initTitleBar() {
        ToolBarHelper(toolbar)
                .setTittle(getString(R.string.edit_title))
                .setToolbarListener(this)
                .Build()
        setSupportActionBar(toolbar)
    }

    override fun initView() {
        toolbar = findViewById(language.chat.meet.R.id.toolbar)
        // Logs the page event once each time initView runs.
        StatEx.onEvent("user_edit_info_page")
        // picSelectListener is a property initializer, so it is already set when initView runs
        // after construction.
        selectPicHelper = SelectPicHelper(this, picSelectListener)
        mLayoutInflater = LayoutInflater.from(this)
        mPermissionWrapper = PermissionWrapper(this)
        rlEditHead.setOnClickListener(this)
        rlEditName.setOnClickListener(this)
        rlEditSign.setOnClickListener(this)
        rlEditGender.setOnClickListener(this)
        rlEditAge.setOnClickListener(this)
        llMyLabel.setOnClickListener(this)
    }

    /**
     * Does nothing unless the activity is between onResume and onPause; onResume fills the fields.
     */
    override fun initData() {
        // Skips the refresh when not resumed, for example when an upload callback calls initData
        // while the activity is paused.
        if(!isResume){
            return
        }
        initLabel()
        tvEditName.text = UserInfoHelper.getUserName()
        // The same placeholder is used while loading and on error, and the image is cropped to a
        // circle.
        Glide.with(this)
                .load(UserInfoHelper.getUserPic())
                .placeholder(R.mipmap.user_head_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.user_head_holder)
                .transform(CropCircleTransformation())
                .into(ivEditHead)
        // 1 shows the male icon and 2 the female icon, the same codes the gender dialog writes;
        // any other value leaves the image as it is.
        when (UserInfoHelper.getUserGender()) {
            1 -> ivEditGender.setImageResource(R.mipmap.ic_male)
            2 -> ivEditGender.setImageResource(R.mipmap.ic_female)
            else -> {}
        }
        // Copies the stored age into newAge so the age dialog opens on it.
        val age = UserInfoHelper.getUserAge().toString()
        if(!TextUtils.isEmpty(age)){
            newAge =age
            tvEditAge.text = newAge
        }
        tvEditAge.text = UserInfoHelper.getUserAge().toString()
        tvEditAbstract.text = UserInfoHelper.getUserAbstract()
    }

    /**
     * Picks between the recommendation text and the tag flow. For example, with the
     * "user_open_label" preference false and no labels, the dot and the recommendation are shown
     * and the flow is hidden.
     */
    private fun initLabel() {
        val openTag = Preferences.getParam(this, "user_open_label", false) as Boolean
        val labels = UserInfoHelper.getLabels()
        // The dot shows only when the label screen flag is false and the user has no labels.
        ivMyLabelPoint.visibility = if(!openTag && labels.isEmpty()) View.VISIBLE else View.GONE
        if(labels.isEmpty()){
            tvMyLabelRecommend.visibility = View.VISIBLE
            rvMylabel.visibility = View.GONE
        }else{
            tvMyLabelRecommend.visibility = View.GONE
            rvMylabel.visibility = View.VISIBLE
            rvMylabel.adapter = object : TagAdapter<UserLabelBean>(labels) {
                override fun getView(parent: FlowLayout?, position: Int, t: UserLabelBean?): View {
                    // Inflates against rvMylabel with attachToRoot false, so the item gets the
                    // parent's layout params and the flow layout adds it.
                    val textView = LayoutInflater.from(this@InfoEditActivity).inflate(R.layout.item_my_stranger_label, rvMylabel, false) as TextView
                    // A null bean or null tag shows an empty string.
                    textView.text = t?.tag?:""
                    textView.background = DrawableUtil.createBackground(this@InfoEditActivity, t?.color)
                    return textView
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view's id, and ids not listed are ignored.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            language.chat.meet.R.id.rlEditHead -> editHead()
            language.chat.meet.R.id.rlEditName -> editNameDialog()
            language.chat.meet.R.id.rlEditSign -> editSignDialog()
            language.chat.meet.R.id.rlEditGender -> editGenderDialog()
            language.chat.meet.R.id.rlEditAge -> editAgeDialog()
            language.chat.meet.R.id.llMyLabel ->{
                // Labels are edited on their own screen, and onResume picks up the change through
                // the "user_label_changed" preference.
                startActivity(Intent(this, LabelEditActivity::class.java))
            }
        }
    }

    private fun uploadUserHead(imgStr: String) {
        // When mPresenter is null the call is skipped.
        mPresenter?.uploadUserHead(this,imgStr)
    }

    override fun uploadSuccess(urlPath: String) {
        // Stores the URL only; it does not set the changed flag or refresh the avatar view.
        UserInfoHelper.setUserPic(urlPath)
    }

    private fun editNameDialog(){
        EditInputDialog.newInstance(getString(R.string.edit_nickname),getString(R.string.txt_btn_save), getString(R.string.edit_cancel))
                .setStatusListener(object : EditInputDialog.ActionListener {
                    override fun onOK(result: String?) {
                        // A null or empty result leaves the name unchanged. Otherwise the name is
                        // written to the view, to UserInfoHelper and to the changed flag.
                        if(!TextUtils.isEmpty(result)){
                            tvEditName.text = result
                            UserInfoHelper.setUserName(result!!)
                            Preferences.setParam(this@InfoEditActivity, "user_info_changed", true)
                        }
                    }
                    override fun onCancel(result: String?) {

                    }
                })
                .show(fragmentManager, "edit_name_dialog")
    }

    private fun editSignDialog(){
        EditInputDialog.newInstance(getString(R.string.edit_abstract),getString(R.string.txt_btn_save), getString(R.string.edit_cancel))
                .setStatusListener(object : EditInputDialog.ActionListener {
                    override fun onOK(result: String?) {
                        // Same rule as the nickname: empty input is discarded.
                        if(!TextUtils.isEmpty(result)){
                            tvEditAbstract.text = result
                            UserInfoHelper.setUserAbstract(result!!)
                            Preferences.setParam(this@InfoEditActivity, "user_info_changed", true)
                        }
                    }
                    override fun onCancel(result: String?) {
                    }
                })
                .show(fragmentManager, "edit_sign_dialog")
    }

    private fun editAgeDialog(){
        // Both onOK and onAge go through editAgeByNew, and onAge's age!! throws if the dialog
        // passes null.
        EditAgeDialog.newInstance(newAge)
                .setStatusListener(object : EditAgeDialog.ActionListener {
                    override fun onOK(age:String) {
                        editAgeByNew(age)
                    }

                    override fun onAge(age: String?) {
                        editAgeByNew(age!!)
                    }

                    override fun onCancel() {

                    }
                })
                .show(fragmentManager, "edit_age_dialog")
    }

    /**
     * The text view is updated even for an empty string, but the value is stored only when it is
     * non-empty. For example, "25" becomes 25 through toInt, while non-numeric text throws
     * NumberFormatException.
     */
    private fun editAgeByNew(age:String){
        this.newAge = age
        tvEditAge.text = age
        if(!TextUtils.isEmpty(newAge)){
            UserInfoHelper.setUserAge(this.newAge.toInt())
            Preferences.setParam(this@InfoEditActivity, "user_info_changed", true)
        }
    }

    private fun editGenderDialog(){
        EditGenderDialog.newInstance()
                .setStatusListener(object : EditGenderDialog.ActionListener {
                    // Writes code 1 (female writes 2), which matches the mapping in initData.
                    override fun onMale() {
                        UserInfoHelper.setUserGender(1)
                        Preferences.setParam(this@InfoEditActivity, "user_info_changed", true)
                        ivEditGender?.run {
                            setImageResource(R.mipmap.ic_male)
                        }
                    }

                    override fun onFemale() {
                        UserInfoHelper.setUserGender(2)
                        Preferences.setParam(this@InfoEditActivity, "user_info_changed", true)
                        ivEditGender?.run {
                            setImageResource(R.mipmap.ic_female)
                        }
                    }
                })
                .show(fragmentManager, "gender_dialog")
    }


    /**
     * Both choices go through a permission request before the picker or camera is opened.
     */
    private fun editHead(){
        EditUserPhotoDialog.newInstance()
                .setStatusListener(object : EditUserPhotoDialog.ActionListener {
                    override fun onAbulm() {
                        requestPremissionForAlbum()
                    }

                    override fun onCamera() {
                        requestPremissionForCamera()
                    }
                })
                .show(fragmentManager, "edit_head_dialog")
    }

    private fun requestPremissionForAlbum() {
        // The album needs only WRITE_EXTERNAL_STORAGE. On refusal or a redirect to settings the
        // listener does nothing, so the flow just stops.
        mPermissionWrapper.requestEach(PermissionWrapper.P(getString(R.string.toast_request_sdcard),
                getString(R.string.permission_sdcard_require_title),
                getString(R.string.permission_sdcard_require_describe),
                object : PermissionWrapper.Listener {
                    override fun onGranted() {
                        selectPicHelper.choiceFromAlbum()
                    }

                    override fun onRefused(permissionName: String) {}

                    override fun onGoSetting(permissionName: String) {}
                }), Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun requestPremissionForCamera() {
        // The camera path asks for storage and camera together, and onGranted starts the camera.
        mPermissionWrapper.requestEach(PermissionWrapper.P(
                getString(R.string.toast_request_camera),
                getString(R.string.permission_require_camera),
                getString(R.string.permission_camera_require_describe),
                object : PermissionWrapper.Listener {
                    override fun onGranted() {
                        selectPicHelper.startCamera()
                    }

                    override fun onRefused(permissionName: String) {}

                    override fun onGoSetting(permissionName: String) {}
                }), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * onStart shows the loading indicator, and every end of the flow (picker error, upload success
     * or upload failure) dismisses it.
     */
    private val picSelectListener = object : SelectPicHelper.IPicSelectListener {
        override fun onStart() {
            showLoading()
        }

        override fun onError(e: Throwable?) {
            dismissLoading()
        }

        override fun onSuccess(filePath: String, isZip: Boolean) {
            // Uploads the chosen file directly through ObdarioRestClient rather than through the
            // presenter.
            ObdarioRestClient.uploadUserHead(this@InfoEditActivity, filePath, object : JSONResponseHandler() {
                override fun onSuccess(jsonObject: JSONObject?) {
                    // Dismisses before parsing so the indicator closes even when the body is
                    // absent or has no "data" object, since those cases return early.
                    dismissLoading()
                    jsonObject?:return
                    val picPath = jsonObject.optJSONObject("data")?.optString("url") ?: return
                    UserInfoHelper.setUserPic(picPath)
                    Preferences.setParam(this@InfoEditActivity, "user_info_changed", true)
                    // Refreshes all fields from UserInfoHelper, including the new avatar, but only
                    // if the activity is resumed.
                    initData()
                }

                override fun onFailure(statusCode: Int, error: Throwable?) {
                    dismissLoading()
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Hands album and camera results to selectPicHelper, which then calls picSelectListener.
        selectPicHelper.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        // Must be set before initData, or its guard would return without filling the fields.
        isResume = true
        initData()
        // initData has already run initLabel. This reruns it when the label screen has set
        // "user_label_changed", and the flag is not cleared here.
        val labelChanged = Preferences.getParam(this, "user_label_changed", false) as Boolean
        if(labelChanged){
            initLabel()
        }
    }
}
