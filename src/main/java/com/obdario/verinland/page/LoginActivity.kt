/*
 * state holds one PhoneLoginState value, and updateState is where it is set; that call also
 * enables or disables the get-code and login buttons. The text watchers, the click handler and the
 * network callbacks move state. verifyModel is non-null only after a code request succeeds for the
 * number in the field, and it decides whether the code field drives the login button. countDown
 * and countDownTick run the resend wait on the main-thread handler.
 */
package com.obdario.verinland.page

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.router.ActivityRouter
import app.util.PrefUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.obdario.common.contract.LoginContract
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.im.login.LoginHelper
import com.obdario.common.im.login.LoginListener
import com.obdario.common.model.PhoneVerifyModel
import com.obdario.common.model.UserInfoBean
import com.obdario.common.model.VerifyCodeModel
import com.obdario.common.presenter.LoginPresenter
import com.obdario.common.provider.StatEx
import com.obdario.common.utils.Constants
import com.obdario.verinland.R

/**
 * Sign-up and login (route /ver/login). By phone: the number asks the server for a verification
 * code, the code and the verify token create (or log in) the user. By Facebook: its profile goes to
 * [LoginPresenter]. Either way the user (token, user id, IM id and sig) is saved through
 * UserInfoHelper, the IM account is logged in, and a new user goes on to the profile steps
 * (/ver/user_info), a known one to the main page (/app/main). [PhoneLoginState] names the states.
 */
@Route(path = "/ver/login")
class LoginActivity : AppCompatActivity(), LoginContract.View, View.OnClickListener {

    /**
     * Attached in onCreate and detached in onDestroy.
     */
    private val presenter = LoginPresenter()
    /**
     * Facebook's login results reach facebookCallback through this, fed from onActivityResult.
     */
    private val callbackManager = CallbackManager.Factory.create()
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var edtPhone: EditText
    private lateinit var edtVerifyCode: EditText
    private lateinit var tvGetCode: TextView
    private lateinit var tvLogin: TextView
    private lateinit var loading: ProgressBar

    private var state = PhoneLoginState.STATE_DEF
    private var verifyModel: PhoneVerifyModel? = null
    /**
     * Seconds left before a new code may be requested; 0 or less means no wait.
     */
    private var countDown = 0

    /**
     * updateState(STATE_VERIFY_COUNT_DOWN) starts this at PHONE_VERIFY_COUNTDOWN_DEF. Each run
     * takes one second off and reposts itself while time is left; the run that reaches 0 ends the
     * wait. Example: starting from 3, the runs at 1 s and 2 s show 2 and 1, and the run at 3 s
     * ends the wait.
     */
    private val countDownTick = object : Runnable {
        override fun run() {
            countDown--
            if (countDown > 0) {
                tvGetCode.text = getString(R.string.login_code_countdown, countDown)
                handler.postDelayed(this, 1000)
            } else if (verifyModel != null) {
                // A code was sent: the login button keeps following the code field.
                tvGetCode.isEnabled = isPhoneValid()
                tvGetCode.setText(R.string.login_get_code)
            } else {
                // No code is held, because the number changed or the request has not answered, so
                // state follows the phone field again.
                updateState(if (isPhoneValid()) PhoneLoginState.STATE_ENABLE_VERIFY else PhoneLoginState.STATE_DEF)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A quit request finishes the page before any view is set up, and the rest of onCreate is
        // skipped.
        if (quitRequested(intent)) return
        setContentView(R.layout.activity_login)
        presenter.attachView(this)
        edtPhone = findViewById(R.id.edtPhone)
        edtVerifyCode = findViewById(R.id.edtVerifyCode)
        tvGetCode = findViewById(R.id.tvGetCode)
        tvLogin = findViewById(R.id.tvLogin)
        loading = findViewById(R.id.loginLoading)
        tvGetCode.setOnClickListener(this)
        tvLogin.setOnClickListener(this)
        findViewById<View>(R.id.tvFacebookLogin).setOnClickListener(this)
        edtPhone.addTextChangedListener(object : SimpleWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (verifyModel != null && state != PhoneLoginState.STATE_LOGIN_SUCCESS) {
                    // The sent code belongs to the previous number.
                    verifyModel = null
                    // While the wait still runs, STATE_INPUT_VERIFY_CODE keeps the get-code button
                    // as the countdown left it. onInputChanged does not move that state while
                    // verifyModel is null, so the last tick then sets it from the phone field.
                    updateState(if (countDown > 0) PhoneLoginState.STATE_INPUT_VERIFY_CODE else PhoneLoginState.STATE_DEF)
                }
                onInputChanged()
            }
        })
        edtVerifyCode.addTextChangedListener(object : SimpleWatcher() {
            override fun afterTextChanged(s: Editable?) = onInputChanged()
        })
        // Results of logInWithReadPermissions come back here only through the callbackManager call
        // in onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback)
        // In the starting state both buttons are disabled.
        updateState(PhoneLoginState.STATE_DEF)
        StatEx.onEvent("page_user_phone_login")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) quitRequested(intent)
    }

    /** Opened with [LoginHelper.QUIT_APP_KEY] (log out and leave): the page closes. */
    private fun quitRequested(intent: Intent): Boolean {
        if (intent.getBooleanExtra(LoginHelper.QUIT_APP_KEY, false)) {
            finish()
            return true
        }
        return false
    }

    override fun onDestroy() {
        handler.removeCallbacks(countDownTick)
        presenter.detachView()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The last condition allows a resend once a code was sent and the wait is over, when
            // state is still STATE_INPUT_VERIFY_CODE or STATE_ENABLE_LOGIN.
            R.id.tvGetCode -> if (state == PhoneLoginState.STATE_ENABLE_VERIFY || state == PhoneLoginState.STATE_VERIFY_FAILURE || (verifyModel != null && countDown <= 0)) requestVerifyCode()
            // These are the two states in which updateState enables tvLogin.
            R.id.tvLogin -> if (state == PhoneLoginState.STATE_ENABLE_LOGIN || state == PhoneLoginState.STATE_LOGIN_FAILURE) loginByPhone()
            R.id.tvFacebookLogin -> {
                StatEx.onEvent("login_bottom_click_num")
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile"))
            }
        }
    }

    /**
     * The phone needs exactly PHONE_NUMBER_LENGTH characters after trimming; the code below needs
     * at least PHONE_VERIFY_CODE_LENGTH.
     */
    private fun isPhoneValid() = edtPhone.text.trim().length == Constants.PHONE_NUMBER_LENGTH

    private fun isCodeValid() = edtVerifyCode.text.trim().length >= Constants.PHONE_VERIFY_CODE_LENGTH

    /**
     * Before a code is held, the first step lets the phone field switch between STATE_DEF and
     * STATE_ENABLE_VERIFY, and it can also leave STATE_VERIFY_FAILURE; a countdown state is left
     * alone. Once a code is held, the second step lets only the code field decide, until login
     * succeeds.
     */
    private fun onInputChanged() {
        when (state) {
            PhoneLoginState.STATE_DEF, PhoneLoginState.STATE_ENABLE_VERIFY, PhoneLoginState.STATE_VERIFY_FAILURE ->
                if (verifyModel == null) {
                    updateState(if (isPhoneValid()) PhoneLoginState.STATE_ENABLE_VERIFY else PhoneLoginState.STATE_DEF)
                }
        }
        if (verifyModel != null && state != PhoneLoginState.STATE_LOGIN_SUCCESS) {
            // A code was sent: the login button follows the code field.
            updateState(if (isCodeValid()) PhoneLoginState.STATE_ENABLE_LOGIN else PhoneLoginState.STATE_INPUT_VERIFY_CODE)
        }
    }

    private fun requestVerifyCode() {
        val phone = edtPhone.text.trim().toString()
        StatEx.onEvent(if (verifyModel == null) "request_register_code" else "request_register_code_again")
        // The button is disabled and the wait starts before the server answers, so repeated taps
        // send only one request; a failure cancels the wait.
        updateState(PhoneLoginState.STATE_VERIFY_COUNT_DOWN)
        NetworkManager.getInstance().getPhoneVerifyCode(phone, object : ApiCallback<VerifyCodeModel>() {
            override fun onSuccess(model: VerifyCodeModel?) {
                // A null model, or one whose checked() is false, counts as a failed request.
                if (model == null || !model.checked()) {
                    onVerifyFailed()
                    return
                }
                verifyModel = model
                // A code typed before the answer came can enable login at once; the countdown
                // keeps running.
                updateState(if (isCodeValid()) PhoneLoginState.STATE_ENABLE_LOGIN else PhoneLoginState.STATE_INPUT_VERIFY_CODE)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                onVerifyFailed()
            }
        })
    }

    private fun onVerifyFailed() {
        // Stopping the tick and zeroing countDown ends the wait, and STATE_VERIFY_FAILURE
        // re-enables the get-code button for a retry.
        handler.removeCallbacks(countDownTick)
        countDown = 0
        updateState(PhoneLoginState.STATE_VERIFY_FAILURE)
        Toast.makeText(this, R.string.login_code_failed, Toast.LENGTH_SHORT).show()
    }

    private fun loginByPhone() {
        // Without a code held there is nothing to log in with.
        val model = verifyModel ?: return
        StatEx.onEvent("phone_login_or_reg")
        showLoading()
        // The number and token come from the verify answer. Editing the phone clears verifyModel,
        // so they match the number in the field.
        NetworkManager.getInstance().loginByPhoneNumber(model.phoneNumber, model.verifytoken,
            edtVerifyCode.text.trim().toString(), object : ApiCallback<UserInfoBean>() {
                override fun onSuccess(bean: UserInfoBean?) {
                    if (bean == null) {
                        loginError()
                        return
                    }
                    // The user is saved before loginSuccess, which reads the IM id and sig back
                    // from UserInfoHelper.
                    UserInfoHelper.save(bean)
                    UserInfoHelper.setLoginWay(Constants.SMS_INLAND_LOGIN)
                    loginSuccess()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    loginError()
                }
            })
    }

    /** The user is saved: IM login, then on to the profile steps (new user) or the main page. */
    override fun loginSuccess() {
        // STATE_LOGIN_SUCCESS disables login and stops both watchers from moving state; the
        // spinner stays until enterApp.
        updateState(PhoneLoginState.STATE_LOGIN_SUCCESS)
        StatEx.onEvent("LOGIN_CUSTOM_SUCCESS")
        LoginHelper.loginIM(UserInfoHelper.getUserIMId(), UserInfoHelper.getUserSign(), object : LoginListener {
            // A failed IM login is recorded but does not block entering the app.
            override fun onError(i: Int, s: String?) {
                StatEx.onEvent("talks_im_login_error_and_reason", "$i: $s")
                enterApp()
            }

            override fun onSuccess() {
                enterApp()
            }
        })
    }

    override fun loginError() {
        dismissLoading()
        // STATE_LOGIN_FAILURE leaves the login button enabled for a retry.
        updateState(PhoneLoginState.STATE_LOGIN_FAILURE)
        StatEx.onEvent("LOGIN_CUSTOM_FAIL")
        Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show()
    }

    private fun enterApp() {
        dismissLoading()
        // Only a known user is marked as logged in here; a new one goes to the profile steps
        // first.
        if (UserInfoHelper.getUserOld()) {
            PrefUtils.putPref(this, PrefUtils.USER_IS_LOGIN, true)
            ActivityRouter.navigate(this, "/app/main", true)
        } else {
            ActivityRouter.navigate(this, "/ver/user_info", true)
        }
    }

    private fun updateState(newState: Int) {
        state = newState
        // Only the states listed here touch tvGetCode. The others leave it as it was, so a running
        // countdown keeps its text and its disabled button.
        when (newState) {
            PhoneLoginState.STATE_VERIFY_COUNT_DOWN -> {
                countDown = Constants.PHONE_VERIFY_COUNTDOWN_DEF
                tvGetCode.isEnabled = false
                tvGetCode.text = getString(R.string.login_code_countdown, countDown)
                // Removing a pending tick first keeps a second request from running two countdowns
                // at once.
                handler.removeCallbacks(countDownTick)
                handler.postDelayed(countDownTick, 1000)
            }
            PhoneLoginState.STATE_DEF -> {
                tvGetCode.isEnabled = false
                tvGetCode.setText(R.string.login_get_code)
            }
            PhoneLoginState.STATE_ENABLE_VERIFY, PhoneLoginState.STATE_VERIFY_FAILURE -> {
                tvGetCode.isEnabled = true
                tvGetCode.setText(R.string.login_get_code)
            }
        }
        tvLogin.isEnabled = newState == PhoneLoginState.STATE_ENABLE_LOGIN || newState == PhoneLoginState.STATE_LOGIN_FAILURE
    }

    private val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            // Without a current Facebook profile the login counts as failed; the picture asked for
            // is 200 by 200.
            val profile = Profile.getCurrentProfile() ?: return loginError()
            presenter.loginByFacebook(this@LoginActivity, profile.name ?: "",
                profile.getProfilePictureUri(200, 200).toString(), profile.id, "", "", Constants.FACEBOOK_LOGIN)
        }

        // A cancelled Facebook login leaves the page as it was.
        override fun onCancel() {}

        override fun onError(error: FacebookException) {
            StatEx.onEvent("login_facebook_error_and_reason", error.message ?: "")
            Toast.makeText(this@LoginActivity, error.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * These LoginContract.View callbacks do nothing on this page.
     */
    override fun showToast() {}

    override fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    override fun dismissLoading() {
        loading.visibility = View.GONE
    }

    override fun showSuccess() {}

    override fun showFail() {}

    /**
     * Leaves subclasses only afterTextChanged to write.
     */
    private abstract class SimpleWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
