/*
 * Runs one step of a sign-up flow that collects a display name and an avatar photo, and it must be
 * hosted by FillInUserInfoActivity because several calls cast the activity to that type. Typing in
 * the name field turns the continue button on or off. Tapping the avatar opens a bottom dialog,
 * asks for permissions, and then lets SelectPicHelper launch the camera or the album. The picked
 * image comes back through onActivityResult to picSelectListener, which shows it cropped to a
 * circle and uploads it. A successful upload stores the returned URL in UserInfoHelper.userPic and
 * in the host activity. Continue validates the name and the photo, saves the name and moves the
 * host to item 1.
 */
package com.obdario.verinland.page

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.provider.StatEx
import com.obdario.common.utils.PermissionWrapper
import com.obdario.common.utils.SelectPicHelper
import com.obdario.common.weiget.BackEventDetectEditText
import com.obdario.common.weiget.LoadingDialog
import com.obdario.verinland.R

import java.io.File
import java.util.regex.Pattern

import jp.wasabeef.glide.transformations.CropCircleTransformation

import org.json.JSONObject

class PhotoNameFragment : Fragment(), TextWatcher, View.OnClickListener {
    private var mPermissionWrapper: PermissionWrapper? = null
    /**
     * Tracks whether the loading dialog is currently up, so repeated show or dismiss calls do
     * nothing.
     */
    private var isShowing: Boolean = false
    protected var mLoadingDialog: LoadingDialog? = null

    private lateinit var root: View
    private lateinit var selectPicHelper: SelectPicHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_photo_name, container, false)
        (activity as FillInUserInfoActivity).keepLoginBtnNotOver(root.findViewById<ScrollView>(R.id.fillinRoot), root.findViewById<LinearLayout>(R.id.photoNameContainer))
        selectPicHelper = SelectPicHelper(this, picSelectListener)
        mLoadingDialog = LoadingDialog()
        root.findViewById<BackEventDetectEditText>(R.id.edtName).addTextChangedListener(this)
        root.findViewById<ImageView>(R.id.imgHeader).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvBack).setOnClickListener(this)
        return root
    }

    fun showLoading() {
        // Shows the dialog only while attached and not already showing, because it needs the
        // activity's fragment manager.
        if (activity != null && !isShowing && mLoadingDialog != null) {
            mLoadingDialog!!.show(activity!!.fragmentManager)
            isShowing = true
        }
    }

    fun dismissLoading() {
        if (isShowing && mLoadingDialog != null) {
            // Allows state loss because this is called from network callbacks, which may arrive
            // after the activity has saved its state.
            mLoadingDialog!!.dismissAllowingStateLoss()
            isShowing = false
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // The wrapper is only created for an Activity context; while it is null, the ?. calls in
        // the permission methods silently skip the request.
        if (context is Activity) {
            mPermissionWrapper = PermissionWrapper(activity!!)
        }
    }

    private var isBackAble=true

    /**
     * Enabling attaches this fragment as the click listener of the continue button and the delete
     * icon, and disabling removes both listeners. Taps on the button do nothing until the first
     * text change enables it.
     */
    private fun nextStepAvailable(availabe: Boolean) {
        if (availabe) {
            root.findViewById<TextView>(R.id.tvGoOn).setOnClickListener(this)
            root.findViewById<TextView>(R.id.tvGoOn).setBackgroundResource(R.drawable.phone_login_btn_select_bg)
            root.findViewById<TextView>(R.id.tvGoOn).setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            root.findViewById<ImageView>(R.id.imgDeleteName).visibility = View.VISIBLE
            root.findViewById<ImageView>(R.id.imgDeleteName).setOnClickListener(this)
        } else {
            root.findViewById<TextView>(R.id.tvGoOn).setOnClickListener(null)
            root.findViewById<TextView>(R.id.tvGoOn).setBackgroundResource(R.drawable.phone_login_btn_normal_bg)
            root.findViewById<TextView>(R.id.tvGoOn).setTextColor(ContextCompat.getColor(activity!!, R.color.txt_color_gray))
            root.findViewById<ImageView>(R.id.imgDeleteName).visibility = View.INVISIBLE
            root.findViewById<ImageView>(R.id.imgDeleteName).setOnClickListener(null)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        if (s != null)
           // Any non-empty text enables the button, even spaces only; for "   " the button lights
           // up, but canGoNext still rejects it through the trimmed check in isNameEmpty.
           if (s.length!=0){
               nextStepAvailable(true)
            } else {
               nextStepAvailable(false)
            }
    }
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.imgHeader -> {
                PhotonSelectBottomDialog.newInstance().setActionListener(object : PhotonSelectBottomDialog.ActionListener {
                    override fun onCamera() {
                        requestPermissionForCamera()

                    }

                    override fun onAbulm() {
                        requestPermissionForAlbum()
                    }
                }).show(fragmentManager, "upload_head_dialog")
            }
            R.id.tvGoOn -> {
                // Only when all validations pass is the name stored under "name" and the host
                // moved to adapter item 1.
                if (canGoNext()) {
                    (activity as FillInUserInfoActivity).putUserValue("name", view!!.findViewById<BackEventDetectEditText>(R.id.edtName).text.toString())
                    (activity as FillInUserInfoActivity).setCurrentAdapterItem(1)
                    StatEx.onEvent("user_name_photo_done")
                }
            }
            R.id.tvBack -> {
                // Back is ignored while isBackAble is false; onActivityResult sets it back to
                // true.
                if (isBackAble){
                    (activity as FillInUserInfoActivity).onBackPressed()
                }
            }
            R.id.imgDeleteName -> {
                // Clearing the text fires afterTextChanged with an empty value, which disables the
                // continue button and hides this icon again.
                root.findViewById<BackEventDetectEditText>(R.id.edtName).setText("")
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The page-view event fires each time the fragment becomes visible to the user, and
        // onResume fires it again only while it is visible.
        if (isVisibleToUser) {
            StatEx.onEvent("page_photo_name")
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint)
            StatEx.onEvent("page_photo_name")
    }

    private fun requestPermissionForAlbum() {
        val p = PermissionWrapper.P(
                getString(R.string.toast_request_sdcard),
                getString(R.string.permission_sdcard_require_title),
                getString(R.string.permission_sdcard_require_describe),
                object : PermissionWrapper.Listener {
                    override fun onGranted() {
                        selectPicHelper.choiceFromAlbum()
                    }

                    override fun onGoSetting(permissionName: String) {}

                    override fun onRefused(permissionName: String) {}
                })
        // Only storage access is needed for the album; refusal and settings callbacks are empty,
        // so a denial just leaves the avatar unchanged.
        mPermissionWrapper?.requestEach(p, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
    private fun requestPermissionForCamera() {
        val p = PermissionWrapper.P(
                getString(R.string.toast_request_camera),
                getString(R.string.permission_require_camera),
                getString(R.string.permission_camera_require_describe),
                object : PermissionWrapper.Listener {
                    override fun onGranted() {
                        selectPicHelper.startCamera()
                    }

                    override fun onGoSetting(permissionName: String) {}
                    override fun onRefused(permissionName: String) {}
                })

        // The camera path asks for both storage and camera, and only onGranted starts the capture.
        mPermissionWrapper?.requestEach(p, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }
    companion object {

        fun newInstance(): PhotoNameFragment {
            return PhotoNameFragment()
        }
    }

    private fun startActForResult(intent: Intent, requestCode: Int) {
        isBackAble=false
        startActivityForResult(intent, requestCode)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        isBackAble=true
        // SelectPicHelper matches its own request codes and reports the result through
        // picSelectListener.
        selectPicHelper.onActivityResult(requestCode, resultCode, data)
    }
    private fun uploadUserPhoto(picPath: String) {
        StatEx.onEvent("upload_user_photo")
        showLoading()
        // Assumes the fragment is still attached when the upload starts; the callbacks below may
        // run after it has detached.
        ObdarioRestClient.uploadUserHead(activity!!, picPath, object : JSONResponseHandler () {
            override fun onSuccess(jsonObject: JSONObject?) {
                dismissLoading()
                if (jsonObject != null) {
                    // A missing "data" object or "url" yields null or empty, so userPic stays
                    // unchanged and isPhotoEmpty keeps blocking the next step.
                    val url = jsonObject.optJSONObject("data")?.optString("url")
                    if (!TextUtils.isEmpty(url)) {
                        UserInfoHelper.userPic = url
                        (activity as? FillInUserInfoActivity)?.putUserValue("photo", url)
                    }

                    // Logged for every non-null response body, even when no URL was found in it.
                    StatEx.onEvent("upload_user_photo_success")
                }
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                dismissLoading()
                StatEx.onEvent("upload_user_photo_fail")
                // The toast is shown only while still attached, since getString and the context
                // need the activity.
                if (activity!=null)
                Toast.makeText(activity, getString(R.string.upload_pic_error_hint),Toast.LENGTH_SHORT).show()
            }
        })
    }
    /**
     * Created when the fragment is constructed, so it already exists when onCreateView hands it to
     * SelectPicHelper.
     */
    private val picSelectListener = object : SelectPicHelper.IPicSelectListener {
        override fun onStart() {}

        override fun onSuccess(filePath: String, isZip: Boolean) {
            // The local file is shown right away, before the upload finishes, so the avatar can
            // appear even if the upload later fails and userPic stays empty.
            if (File(filePath).exists()) {
                Glide.with(this@PhotoNameFragment)
                        .load(filePath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.select_user_head_holder)
                        .error(R.drawable.select_user_head_holder)
                        .bitmapTransform(CropCircleTransformation(activity!!))
                        .into(root.findViewById<ImageView>(R.id.imgHeader))
                uploadUserPhoto(filePath)
            } else {
                Toast.makeText(activity!!, getString(R.string.not_find_photo), Toast.LENGTH_SHORT).show()
            }
        }

        override fun onError(e: Throwable?) {}
    }
    private fun isPhotoEmpty(): Boolean {
        // Reads the shared UserInfoHelper.userPic rather than anything held by this fragment, so
        // any URL already stored there passes this check.
        if (TextUtils.isEmpty(UserInfoHelper.userPic)) {
            Toast.makeText(activity, activity!!.getString(R.string.txt_select_user_head), Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }

    private fun isNameEmpty(): Boolean {
        val nameEdit = view!!.findViewById<BackEventDetectEditText>(R.id.edtName)
        if (TextUtils.isEmpty(nameEdit.text.toString().trim())) {
            Toast.makeText(activity, activity!!.getString(R.string.txt_name_can_not_null), Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }
    // Names must not contain ASCII or full-width punctuation
    private fun isNameVerified():Boolean{
        // find() fails the name on a single listed character anywhere in it: "Ann." fails because
        // of the dot, while "Ann Lee" and "A_B" pass because space and underscore are not in the
        // set.
        val m = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？．＜＞／｜＠＃＄％＾＆＊]")
        if(m.matcher(root.findViewById<BackEventDetectEditText>(R.id.edtName).text.toString()).find()){
            Toast.makeText(activity, activity!!.getString(R.string.txt_name_format_error),Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }
    private fun canGoNext():Boolean{
        // The checks short-circuit from left to right, so only the first failing check shows its
        // toast; an empty name never reaches the photo check.
        return  !isNameEmpty() && isNameVerified() && !isPhotoEmpty()
    }
}
