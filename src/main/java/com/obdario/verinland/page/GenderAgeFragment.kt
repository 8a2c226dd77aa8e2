/*
 * Collects gender, age and a target language on one sign-up page, then sends them to the server as
 * a JSON user-info update. Taps reach onClick, which either sets gender, opens a date picker, or
 * launches a language picker whose result comes back through onActivityResult; each of these paths
 * ends in checkAndSubmit, which restyles the go button. Values are written into the hosting
 * FillInUserInfoActivity with putField, and submitUserInfo builds the JSON from that activity's
 * getFields. On success the user info and login flags are saved, CreateUserEvent is posted, and
 * the app routes to the main screen.
 */
package com.obdario.verinland.page

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import base.module.common.dialog.DialogFactory
import app.router.ActivityRouter
import app.call.action.UserPrefs
import app.util.AgeDialogHelper
import app.util.AppConfig
import app.util.DateUtils
import app.util.DebugLog
import base.module.common.utils.PageVisibility
import app.util.PrefUtils
import app.util.RequestOptionsHelper
import base.module.resources.R
import com.bruce.pickerview.popwindow.DatePickerPopWin
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.model.CreateUserEvent
import com.obdario.common.model.LanguageBean
import com.obdario.common.model.UserInfoBean
import com.obdario.common.provider.StatEx
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.Calendar

class GenderAgeFragment : Fragment(), View.OnClickListener {

    companion object {
        fun create() = GenderAgeFragment()
    }

    /**
     * Inflated in onCreateView; every helper reads views through it, so none of them may run
     * before the view exists.
     */
    private lateinit var root: View

    /**
     * Holds "1" for male and "2" for female once chosen, null before that; this string is what is
     * sent as "sex".
     */
    private var gender: String? = null
    /**
     * Zero means no age chosen yet (hasAge tests age > 0); otherwise the current year minus the
     * picked birth year.
     */
    private var age = 0
    //目标语言
    private var targetLanguage: LanguageBean? = null

    /**
     * Set in onResume and cleared in onPause; the visibility check below uses the Fragment's own
     * isResumed instead.
     */
    private var isResume = false

    private fun isInfoComplete(): Boolean {
        if (!hasAge()) {
            return false
        }
        if (!hasGender()) {
            return false
        }
        return true
    }

    /**
     * Does not send anything itself: once age and gender are both set it only runs
     * checkTargetLanguage, which restyles the go button from whether a language name is shown.
     */
    private fun checkAndSubmit() {
        if (isInfoComplete()) {
            checkTargetLanguage()
        }
    }

    /**
     * Hides the go button behind the progress view first; the button reappears only in the error
     * path, in the else branch, or via onError, because success navigates away.
     */
    private fun submitUserInfo() {
        showLoading(true)
        root.findViewById<TextView>(R.id.tvGoGoGo).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvGoGoGo).setBackgroundResource(R.drawable.bg_go_enabled)
        root.findViewById<TextView>(R.id.tvGoGoGo).setTextColor(
            ContextCompat.getColor(
                activity!!,
                R.color.go_text_enabled
            )
        )
        // Re-checks the language label; on success this also re-enables the go button, so the
        // enabled styling set just above is kept.
        if (checkTargetLanguage()) {
            val activity = activity as FillInUserInfoActivity
            if (!TextUtils.isEmpty(gender)) {
                activity.putField("sex", gender!!)
            }
            activity.putField("age", age.toString())
            // target_id is added only after a language came back from the picker; a label filled
            // some other way does not add it.
            targetLanguage?.let {
                activity.putField("target_id", it.id.toString())
            }
            val fields = activity.getFields()
            if (fields.isEmpty()) {
                return
            }

            val jsonObject = JSONObject(fields)

            NetworkManager.getInstance()
                .updateUserInfo(jsonObject.toString(), object : ApiCallback<UserInfoBean>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        showLoading(false)
                        // The request may finish after the fragment is detached, so the toast is
                        // skipped when there is no activity.
                        val act = this@GenderAgeFragment.activity ?: return
                        Toast.makeText(
                            act,
                            act.getString(R.string.user_info_submit_failed),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }

                    override fun onSuccess(bean: UserInfoBean?) {
                        // The returned user info is saved before the detachment check, so it is
                        // stored even when the remaining steps are skipped.
                        UserPrefs.ImSwitches.saveUserInfo(bean)
                        val act = this@GenderAgeFragment.activity ?: return
                        PrefUtils.putPref(act, "user_is_login", true)
                        showLoading(false)
                        PrefUtils.putPref(
                            act,
                            "USER_REGISTER_DAY1",
                            DateUtils.getToday().time
                        )
                        EventBus.getDefault().post(CreateUserEvent())
                        // The third argument to navigate is true.
                        ActivityRouter.navigate(act, "/app/main", true)
                        StatEx.trackEvent("user_info_done_go_main")
                    }
                })
        } else {
            showLoading(false)
        }

    }

    private fun hasAge(): Boolean {
        return age > 0
    }


    private fun hasGender(): Boolean {
        return gender != null && gender!!.isNotEmpty()
    }

    /**
     * The click listener is attached in both states, so a "disabled" go button still reaches
     * onClick; only the look changes here.
     */
    private fun setNextButtonEnabled(enabled: Boolean) {
        root.findViewById<TextView>(R.id.tvGoGoGo).setOnClickListener(this)
        if (enabled) {
            root.findViewById<TextView>(R.id.tvGoGoGo).setBackgroundResource(R.drawable.bg_go_enabled)
            root.findViewById<TextView>(R.id.tvGoGoGo).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.go_text_enabled
                )
            )
        } else {
            root.findViewById<TextView>(R.id.tvGoGoGo).setBackgroundResource(R.drawable.bg_go_disabled)
            root.findViewById<TextView>(R.id.tvGoGoGo).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.go_text_disabled
                )
            )
        }
    }


    private fun showAge() {
        if (hasAge()) {
            root.findViewById<TextView>(R.id.tvAge).text = age.toString()
        }
    }

    private fun showLoading(b: Boolean) {
        if (b) {
            root.findViewById<TextView>(R.id.tvGoGoGo).visibility = View.GONE
            root.findViewById<FrameLayout>(R.id.loadingProgress).visibility = View.VISIBLE
        } else {
            root.findViewById<TextView>(R.id.tvGoGoGo).visibility = View.VISIBLE
            root.findViewById<FrameLayout>(R.id.loadingProgress).visibility = View.GONE
        }

    }

    /**
     * The same request code must be checked in onActivityResult, or the chosen language is
     * ignored.
     */
    private fun openLanguagePicker(requestCode: Int) {
        val intent = Intent(activity, LanguageSelectActivity::class.java)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Marks one gender selected and the other unselected in both icon and text colour, so toggling
     * twice always leaves exactly one highlighted.
     */
    private fun setGender(isMale: Boolean) {
        if (isMale) {
            gender = "1"

            root.findViewById<ImageView>(R.id.imgMale).setBackgroundResource(R.drawable.ic_male_selected)
            root.findViewById<TextView>(R.id.tvMale)
                .setTextColor(ContextCompat.getColor(activity!!, R.color.male_selected))
            root.findViewById<ImageView>(R.id.imgFemale).setBackgroundResource(R.drawable.ic_female_unselected)
            root.findViewById<TextView>(R.id.tvFemale)
                .setTextColor(ContextCompat.getColor(activity!!, R.color.gender_unselected))
        } else {
            gender = "2";

            root.findViewById<ImageView>(R.id.imgFemale).setBackgroundResource(R.drawable.ic_female_selected)
            root.findViewById<TextView>(R.id.tvFemale)
                .setTextColor(ContextCompat.getColor(activity!!, R.color.female_selected))
            root.findViewById<ImageView>(R.id.imgMale).setBackgroundResource(R.drawable.ic_male_unselected)
            root.findViewById<TextView>(R.id.tvMale)
                .setTextColor(ContextCompat.getColor(activity!!, R.color.gender_unselected))

        }
        checkAndSubmit()
    }

    //判断目标语言是否为空,为空不允许提交
    private fun checkTargetLanguage(): Boolean {


        // Uses the visible label text, not targetLanguage, as the test for whether a language is
        // chosen.
        val language = root.findViewById<TextView>(R.id.tvTargetLanguage)
        if (language.text.toString().isEmpty()) {
            setNextButtonEnabled(false)
            return false
        }
        setNextButtonEnabled(true)
        return true
    }


    /**
     * Shown after every gender tap, including a repeat tap on the same gender.
     */
    fun showGenderHint() {
        val dialog =
            DialogFactory.create(
                getString(R.string.gender_hint_dialog_title),
                getString(R.string.gender_hint_dialog_desc),
                getString(R.string.gender_hint_dialog_btn)
            )
        dialog.show(fragmentManager!!, "gender_dialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Any other request code, or a cancelled pick with null data, leaves state untouched.
        if (requestCode == 12292 && data != null) {
            // Assumes the extra is a LanguageBean; the cast throws if a different Parcelable is
            // stored under that key.
            val language =
                data.getParcelableExtra<Parcelable>("language_key") as LanguageBean

            Glide.with(this)
                .load(language.img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptionsHelper.createPlaceholderOptions())
                .into(root.findViewById<ImageView>(R.id.imgTargetCountry))

            root.findViewById<TextView>(R.id.tvTargetLanguage)
                .setText(language.language)

            // Stored only after the label is set, so checkTargetLanguage sees the new name when
            // checkAndSubmit runs.
            targetLanguage = language
            checkAndSubmit()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layoutMale -> {
                setGender(true)
                showGenderHint()

            }
            R.id.layoutFemale -> {
                setGender(false)
                showGenderHint()

            }
            R.id.layoutAge -> {

                // The picker offers birth years from currentYear - 60 to currentYear - 17, so the
                // stored age by year falls between 17 and 60.
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                val dialog = DatePickerPopWin.Builder(
                    activity!!,
                    object : DatePickerPopWin.OnDatePickedListener {
                        override fun onDatePickCompleted(year: Int, month: Int, day: Int, date: String?) {
                            DebugLog.logDebug("$year : $month : $day")
                            // Uses the full picked date; a result under 18 shows a toast and
                            // leaves the previous age unchanged.
                            var currentAge = AgeDialogHelper.calculateAge(year, month, day)
                            if (currentAge < 18) {
                                Toast.makeText(activity, R.string.age_under_18, Toast.LENGTH_SHORT).show()
                            } else {
                                // Stored age ignores month and day: picking any date in year
                                // currentYear - 30 stores 30, even if calculateAge gave 29.
                                age = currentYear - year
                                showAge()
                                checkAndSubmit()
                                StatEx.trackEvent("user_select_age")
                            }
                        }
                    })
                    .textConfirm(getString(R.string.date_picker_confirm))
                    .textCancel(getString(R.string.date_picker_cancel))
                    .btnTextSize(16)
                    .viewTextSize(16)
                    .minYear(currentYear - 60)
                    .maxYear(currentYear - 17)
                    .dateChose("2000-1-1")
                    .build()
                dialog.showPopWin(activity!!)
            }
            R.id.layoutTargetLanguage -> {
                openLanguagePicker(12292)
            }
            // Requires a gender already chosen, since gender!! throws when it is null; then moves
            // the host activity to step 2.
            R.id.tvNext -> {
                val fillInActivity = activity as FillInUserInfoActivity
                fillInActivity.putField("sex", gender!!)
                fillInActivity.putField("age", age.toString())
                fillInActivity.goToStep(2)
                StatEx.trackEvent("login_age_go_language")
            }

            R.id.tvGoGoGo -> {
                // This is the only gate on a tap of the go button besides the language check
                // inside submitUserInfo; age is written even when it is still 0.
                if (!hasGender()) {
                    return
                }
                val activity = activity as FillInUserInfoActivity
                activity.putField("sex", gender!!)
                activity.putField("age", age.toString())
                submitUserInfo()
            }
            R.id.tvBack -> {
                val fillInUserInfoActivity = activity as FillInUserInfoActivity
                fillInUserInfoActivity.onBackPressed()
            }


        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        root = inflater.inflate(R.layout.fragment_gender_age, container, false)


        root.findViewById<LinearLayout>(R.id.layoutMale).setOnClickListener(this)
        root.findViewById<LinearLayout>(R.id.layoutFemale).setOnClickListener(this)
        root.findViewById<LinearLayout>(R.id.layoutAge).setOnClickListener(this)
        root.findViewById<LinearLayout>(R.id.layoutTargetLanguage).setOnClickListener(this)

        root.findViewById<TextView>(R.id.tvBack).setOnClickListener(this)
        // Hides the flag image only; the language label and its empty check still work.
        if (AppConfig.shouldHideCountryFlag()) {
            root.findViewById<ImageView>(R.id.imgTargetCountry).visibility = View.GONE
        }

        // Starts with the button looking disabled and with its click listener attached.
        setNextButtonEnabled(false)
        return root
    }

    override fun onPause() {
        super.onPause()
        // Only this fragment's flag; nothing in this class reads it.
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // Logs the page view on resume only when this page is already marked visible to the user.
        if (userVisibleHint) {
            StatEx.trackEvent("page_gender_age");
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Covers the other order: the page becomes visible after it was already resumed, so the
        // view is logged here instead.
        if (isVisibleToUser) {
            if (isResumed) {
                PageVisibility.onVisible(activity!!)
                DebugLog.logDebug("setUserVisibleHint")
                StatEx.trackEvent("page_gender_age");
            }
        }

    }

    /**
     * Adds nothing beyond the base call; root still refers to the old view after this returns.
     */
    override fun onDestroyView() {

        super.onDestroyView()

    }


}
