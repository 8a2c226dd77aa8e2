/*
 * Collects a nickname and an optional profile photo as one page of the FillInUserInfoActivity
 * flow, then hands the name to that activity and moves it to page 1. Each edit of the name field
 * runs through updateSubmitState, which wires or unwires the Next and clear buttons, so Next only
 * responds while the field holds text. Tapping the head image opens a two-choice dialog; each
 * choice asks for permissions and, once they are granted, starts PicSelectHelper for the album or
 * the camera. A picked file is uploaded through ImManager, and the returned URL is saved to
 * UserPrefs, passed to the activity and shown with Glide. A loading dialog, guarded by
 * isLoadingShown, covers the upload.
 */
package com.obdario.verinland.page

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.provider.StatEx
import com.obdario.common.weiget.BackEventDetectEditText
import com.obdario.common.weiget.LoadingDialog
import app.core.main.R
import app.call.action.UserPrefs
import app.http.download.ImManager
import app.util.PermissionWrapper
import app.util.PicSelectHelper
import java.io.File
import java.util.regex.Pattern
import org.json.JSONObject

class UserNameFragment : Fragment(), TextWatcher, View.OnClickListener {

    private lateinit var rootView: View
    private var permissionWrapper: PermissionWrapper? = null
    /**
     * Gates the Back button. launchForResult sets it to false, and any activity result sets it
     * back to true.
     */
    private var canGoBack = true
    /**
     * Assigned in onCreateView, so onActivityResult and the permission callbacks rely on the view
     * having been created first.
     */
    private lateinit var selectPicHelper: PicSelectHelper

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    /**
     * Runs after every edit. An empty field disables submission, and any other text enables it,
     * including text that is only spaces; the trimmed check happens later in isNameEmpty.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            return
        }
        if (s.isEmpty()) {
            updateSubmitState(false)
        } else {
            updateSubmitState(true)
        }
    }

    /**
     * Only views registered with this listener arrive here. imgHead and tvBack are registered in
     * onCreateView, while tvNext and imgDeleteName are registered only while
     * updateSubmitState(true) is in effect.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgHead -> {
                // The secondary choice leads to the album and the primary choice to the camera;
                // neither reaches PicSelectHelper until its permission callback reports a grant.
                PhotoNameDialog.createInstance().setListener(object : PhotoNameDialog.PhotoNameDialogListener {
                    override fun onSecondaryClick() {
                        requestSdcardPermission()
                    }

                    override fun onPrimaryClick() {
                        requestCameraPermission()
                    }
                }).show(fragmentManager!!, "upload_head_dialog")
            }
            R.id.tvNext -> {
                // The name is stored and the page advances only when all three checks in canSubmit
                // pass; otherwise a toast explains the first failed check.
                if (canSubmit()) {
                    // The hard cast means the host must be FillInUserInfoActivity; any other host
                    // throws ClassCastException.
                    val activity = activity as FillInUserInfoActivity
                    activity.putUserInfo(
                        "name",
                        requireView().findViewById<BackEventDetectEditText>(R.id.edtName).text.toString()
                    )
                    activity.showPage(1)
                    // 统计
                    StatEx.onEvent("user_name_photo_done")
                }
            }
            R.id.tvBack -> {
                if (canGoBack) {
                    val activity = activity as FillInUserInfoActivity
                    activity.onBackPressed()
                }
            }
            R.id.imgDeleteName -> {
                // Clearing the text fires afterTextChanged with an empty Editable, which disables
                // Next and hides this icon again.
                rootView.findViewById<BackEventDetectEditText>(R.id.edtName).setText("")
            }
        }
    }

    /**
     * Registers the scroll view and content with the host, then creates the picker helper and the
     * loading dialog before any click can use them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_photo_name, container, false)
        (activity as FillInUserInfoActivity).bindScrollView(
            rootView.findViewById(R.id.scrollView),
            rootView.findViewById(R.id.llContent)
        )
        selectPicHelper = PicSelectHelper(this, picSelectListener)
        loadingDialog = LoadingDialog()
        // Next and the clear icon are deliberately left unwired here; they stay inactive until the
        // first non-empty edit reaches updateSubmitState.
        rootView.findViewById<BackEventDetectEditText>(R.id.edtName).addTextChangedListener(this)
        rootView.findViewById<ImageView>(R.id.imgHead).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tvBack).setOnClickListener(this)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Logs the page view on resume only while the pager reports this page as visible;
        // setUserVisibleHint logs the same event when the page becomes visible.
        if (userVisibleHint) {
            // 统计
            StatEx.onEvent("page_photo_name")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            StatEx.onEvent("page_photo_name")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result, whatever its request code, re-enables Back before the helper decides whether
        // the result belongs to it.
        canGoBack = true
        selectPicHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            // The wrapper is built on attach; until then it is null, and the safe calls in the
            // request methods skip the request.
            permissionWrapper = PermissionWrapper(activity!!)
        }
    }

    private fun canSubmit(): Boolean {
        // The checks short-circuit left to right, so at most one toast appears: empty name first,
        // then a forbidden character, then a missing token.
        return !isNameEmpty() &&
                isNameLegal() &&
                !isTokenMissing()
    }

    /**
     * 检查昵称是否为空
     * @return true为空
     */
    private fun isNameEmpty(): Boolean {
        val name = requireView().findViewById<BackEventDetectEditText>(R.id.edtName).text
        // Trims before testing, so a name such as "   " counts as empty.
        val isEmpty = TextUtils.isEmpty(name.trim().toString())
        if (isEmpty) {
            Toast.makeText(activity!!, getString(R.string.nickname_empty), Toast.LENGTH_SHORT).show()
        }
        return isEmpty
    }

    /**
     * 检查昵称是否合法
     * @return true为合法
     */
    private fun isNameLegal(): Boolean {
        // Character class of ASCII and full-width punctuation. For example, "Tom!" is rejected
        // because of '!', while letters, digits, spaces, '-' and '_' pass.
        val regExp = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？．＜＞／｜＠＃＄％＾＆＊]"
        val ptn = Pattern.compile(regExp)
        val name = rootView.findViewById<BackEventDetectEditText>(R.id.edtName)
        // find matches any single occurrence rather than the whole string, so true here means a
        // forbidden character was found.
        val isLegal = ptn.matcher(name.text.toString()).find()
        if (isLegal) {
            Toast.makeText(activity!!, getString(R.string.nickname_illegal), Toast.LENGTH_SHORT).show()
            return false
        }
        return true;
    }

    /**
     * 校验Token是否缺失
     * @return true为缺失
     */
    private fun isTokenMissing(): Boolean {
        // A null or empty stored token blocks submission with a toast.
        val isEmpty = TextUtils.isEmpty(UserPrefs.getToken())
        if (isEmpty) {
            Toast.makeText(activity!!, getString(R.string.token_empty), Toast.LENGTH_SHORT).show()
        }
        return isEmpty
    }

    /**
     * Toggles Next by attaching or removing its click listener rather than calling setEnabled, and
     * swaps its background and text color to match. The clear icon is visible and clickable only
     * while text exists.
     */
    private fun updateSubmitState(canSubmit: Boolean) {
        if (canSubmit) {
            rootView.findViewById<TextView>(R.id.tvNext).apply {
                setOnClickListener(this@UserNameFragment)
                setBackgroundResource(R.drawable.bg_next_enabled)
                setTextColor(ContextCompat.getColor(activity!!, R.color.next_text_enabled))
            }
            rootView.findViewById<ImageView>(R.id.imgDeleteName).apply {
                visibility = View.VISIBLE
            }
            rootView.findViewById<ImageView>(R.id.imgDeleteName).setOnClickListener(this@UserNameFragment)
        } else {
            rootView.findViewById<TextView>(R.id.tvNext).apply {
                setOnClickListener(null)
                setBackgroundResource(R.drawable.bg_next_disabled)
                setTextColor(ContextCompat.getColor(activity!!, R.color.next_text_disabled))
            }
            rootView.findViewById<ImageView>(R.id.imgDeleteName).apply {
                visibility = View.INVISIBLE
            }
            rootView.findViewById<ImageView>(R.id.imgDeleteName).setOnClickListener(null)
        }
    }

    private fun requestSdcardPermission() {
        val request = PermissionWrapper.PermissionRequest(
            getString(R.string.toast_request_sdcard),
            getString(R.string.permission_sdcard_require_title),
            getString(R.string.permission_sdcard_require_describe),
            object : PermissionWrapper.PermissionCallback {
                override fun onGranted() {
                    selectPicHelper.pickFromAlbum()
                }

                override fun onDenied(permission: String) {
                }

                override fun onDeniedForever(permission: String) {
                }
            })
        // If onAttach created no wrapper, nothing is requested and no callback runs.
        permissionWrapper?.requestPermissions(request, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun requestCameraPermission() {
        val request = PermissionWrapper.PermissionRequest(
            getString(R.string.toast_request_camera),
            getString(R.string.permission_require_camera),
            getString(R.string.permission_camera_require_describe),
            object : PermissionWrapper.PermissionCallback {
                override fun onGranted() {
                    selectPicHelper.takePhoto()
                }

                override fun onDenied(permission: String) {
                }

                override fun onDeniedForever(permission: String) {
                }
            })
        // Camera capture asks for storage-write as well as camera permission, and takePhoto runs
        // only from onGranted.
        permissionWrapper?.requestPermissions(request, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    private fun launchForResult(intent: Intent, requestCode: Int) {
        canGoBack = false
        startActivityForResult(intent, requestCode)
    }

    private val picSelectListener = object : PicSelectHelper.PicSelectListener {
        override fun onStart() {
        }

        override fun onPhotoSelected(path: String, isCamera: Boolean) {
            // A path that no longer exists on disk produces a toast instead of an upload.
            if (File(path).exists()) {
                uploadPhoto(path)
            } else {
                Toast.makeText(activity!!, getString(R.string.photo_file_not_exist), Toast.LENGTH_SHORT).show()
            }
        }

        override fun onSelectError(throwable: Throwable?) {
        }
    }

    private fun uploadPhoto(filePath: String) {
        StatEx.onEvent("upload_user_photo")
        showLoading()
        ImManager.uploadUserPhoto(activity!!, filePath, object : HttpCallback {
            override fun onSuccess(data: JSONObject?) {
                hideLoading()
                if (data != null) {
                    // Reads the URL from the response's data.url. A missing object or field yields
                    // an empty string, which skips saving but still reaches the Glide load below.
                    val headUrl: String = data.optJSONObject("data")?.optString("url") ?: ""
                    if (!TextUtils.isEmpty(headUrl)) {
                        UserPrefs.setPhotoUrl(headUrl)
                        (activity as? FillInUserInfoActivity)?.putUserInfo("photo", headUrl)
                    }
                    // Skips the image load when the callback arrives after the fragment has
                    // detached and activity is null.
                    if (activity != null) {
                        Glide.with(this@UserNameFragment)
                            .load(headUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.default_head).error(R.drawable.default_head).circleCrop()
                            .into(rootView.findViewById<ImageView>(R.id.imgHead))
                    }
                    StatEx.onEvent("upload_user_photo_success")
                }
            }

            override fun onFailure(code: Int, throwable: Throwable?) {
                // Dismisses the loading dialog before logging and reporting the failure.
                hideLoading()
                StatEx.onEvent("upload_user_photo_fail")
                if (activity != null) {
                    Toast.makeText(activity, getString(R.string.upload_photo_fail), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    protected var loadingDialog: LoadingDialog? = null
    /**
     * Keeps repeated calls from stacking the dialog: showLoading shows it only while this is
     * false, and hideLoading dismisses it only while this is true.
     */
    private var isLoadingShown = false

    fun showLoading() {
        if (activity != null && !isLoadingShown) {
            loadingDialog?.apply {
                // the dialog's own activity is not attached yet, so use the fragment's
                show(this@UserNameFragment.activity!!.fragmentManager)
                isLoadingShown = true
            }
        }
    }

    fun hideLoading() {
        if (isLoadingShown) {
            loadingDialog?.apply {
                // Allows dismissal even after the host has saved its state, as can happen when the
                // upload callback arrives late.
                dismissAllowingStateLoss()
                isLoadingShown = false
            }
        }
    }

    companion object {
        fun newInstance(): UserNameFragment {
            return UserNameFragment()
        }
    }
}
