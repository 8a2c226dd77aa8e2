/*
 * Lets the user pick a target language once a native language has already been chosen and passed
 * in through the intent, then finishes registration. The presenter loads the languages grouped
 * under keys, and showResult hands them to the pinned-header list and its key index. Tapping a key
 * scrolls the list to that section. Tapping a language row builds a small JSON string and submits
 * it through the presenter. dismissLoading saves the choice, stores a preference, opens the main
 * screen and records statistics. Every view is reached through findCachedView, which keeps found
 * views in a map.
 */
package language.chat.meet.talk.ui.login.activity

import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.base.BaseMvpActivity
import app.router.ActivityRouter
import app.call.action.MembershipUtils
import app.util.DateUtils
import app.util.DebugLog
import app.util.PrefUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.model.LanguageBean
import com.obdario.common.model.LanguageResultBean
import com.obdario.common.model.TargetLanguageBean
import com.obdario.common.provider.StatEx
import com.obdario.common.weiget.TintDrawableImageView
import language.chat.meet.R
import language.chat.meet.talk.TalkConstants
import language.chat.meet.talk.contract.LanguageContract
import language.chat.meet.talk.presenter.TargetLanguagePresenter
import language.chat.meet.talk.ui.language.LanguageListAdapter
import language.chat.meet.talk.widget.LabelAdapter
import language.chat.meet.talk.widget.pinnedheaderlistview.PinnedHeaderListView
import org.json.JSONArray

/**
 * Path under which the router opens this screen.
 */
@Route(path = "/app/target_language")
class TargetLanguageActivity : BaseMvpActivity<TargetLanguagePresenter, LanguageContract.LanguageView>(), LanguageContract.LanguageView, AdapterView.OnItemClickListener, View.OnClickListener {

    private lateinit var mAdapter: LanguageListAdapter

    private lateinit var mKeyAdapter: LabelAdapter<String>

    /**
     * Null until the user taps a language row; dismissLoading and reportRegisterStats both read
     * it.
     */
    private var mTargetLanguage: LanguageBean? = null

    /**
     * The loading state uses showTargetList, which hides the language list and shows the progress
     * bar.
     */
    override fun showLoading() {
        showTargetList()
    }

    override fun hideLoading() {
        hideTargetList()
    }

    private var selectedLanguage: LanguageBean? = null

    /**
     * Created on first use by findCachedView and emptied by clearViewCache.
     */
    private var viewCache5: java.util.HashMap<Int, View?>? = null

    override fun initListener() {
        val languagePresenter: TargetLanguagePresenter? = this.presenter
        if (languagePresenter != null) {
            // The request carries the localized popular_language string; the results come back
            // through showResult.
            languagePresenter.loadLanguages(this, getString(R.string.popular_language))
        }
    }

    override fun initView() {
        StatEx.recordEvent("login_target_select_page")

        // If the extra is missing, this stays null: the native label gets no text and the
        // same-language check in onClick never fires.
        selectedLanguage= intent.getParcelableExtra(NativeLanguageActivity.NATIVE_LANGUAGE_KEY)

        (findCachedView(TalkConstants.ResIds.tvSelectedNative) as TextView).text = selectedLanguage?.language;

        mAdapter = LanguageListAdapter(this, this)
        (findCachedView(TalkConstants.ResIds.lvTargetLanguage) as PinnedHeaderListView).setAdapter(mAdapter)

        mKeyAdapter = LabelAdapter(this, R.layout.item_label_key, R.id.tvLanguageKey);
        (findCachedView(TalkConstants.ResIds.keyList) as ListView).setAdapter(mKeyAdapter)
        (findCachedView(TalkConstants.ResIds.keyList) as ListView).onItemClickListener =
            this

        (findCachedView(TalkConstants.ResIds.ivTargetBack) as TintDrawableImageView).setOnClickListener(this)
        (findCachedView(TalkConstants.ResIds.rlTargetBack) as RelativeLayout).setOnClickListener(this)
    }

    override fun createPresenter(): TargetLanguagePresenter {
        return TargetLanguagePresenter()
    }

    // Hides the language list and shows the loading indicator
    fun showTargetList() {
        // The nullable cast lets the step be skipped when the layout has no such view, because
        // findCachedView then returns null.
        if ((findCachedView(TalkConstants.ResIds.lvTargetLanguage) as PinnedHeaderListView?) != null) {
            (findCachedView(TalkConstants.ResIds.lvTargetLanguage) as PinnedHeaderListView).visibility =
                View.GONE
        }
        if ((findCachedView(TalkConstants.ResIds.targetLanLoadingView) as ProgressBar?) != null) {
            (findCachedView(TalkConstants.ResIds.targetLanLoadingView) as ProgressBar).visibility = View.VISIBLE
        }
    }

    // Shows the language list and hides the loading indicator
    fun hideTargetList() {
        if ((findCachedView(TalkConstants.ResIds.lvTargetLanguage) as PinnedHeaderListView?) != null) {
            (findCachedView(TalkConstants.ResIds.lvTargetLanguage) as PinnedHeaderListView).visibility = View.VISIBLE
        }
        if ((findCachedView(TalkConstants.ResIds.targetLanLoadingView) as ProgressBar?) != null) {
            (findCachedView(TalkConstants.ResIds.targetLanLoadingView) as ProgressBar).visibility =
                View.GONE
        }
    }

    /**
     * Both fields are replaced before the adapter gets them, so onItemClick scrolls using the same
     * key order the list shows.
     */
    override fun showResult(resultBean: LanguageResultBean) {
        mKeyList = resultBean.mKeyList
        mLangMap = resultBean.mLangMap
        mAdapter.setData(mLangMap, mKeyList)
    }

    private var mKeyList = ArrayList<String>()

    //保存语言map
    private var mLangMap = HashMap<String, ArrayList<LanguageBean>>()

    /**
     * 构建选择结果的 JSON 字符串
     *
     * @return JSON 格式的字符串
     */
    private fun buildSelectionJson(): String {
        // Kotlin turns a null id into the text "null" here, and the same holds for the target line
        // below.
        val nativeLang = selectedLanguage?.id.toString()
        val targetLang = mTargetLanguage?.id.toString()
        // The key field is filled only when the native id equals "AB"; any other id sends an empty
        // string.
        val usirMode = if (nativeLang == "AB") {
            selectedLanguage?.key ?: ""
        } else {
            ""
        }

        // For native id "en" and target id "fr" this gives {"native":"en","target":"fr",
        // "key":""}.
        return """{"native":"$nativeLang","target":"$targetLang", "key":"$usirMode"}"""
    }

    /**
     * 报告注册统计数据
     */
    private fun reportRegisterStats() {
        // 记录目标语言统计
        StatEx.recordEventWithValue("regiser_target_language_select", mTargetLanguage!!.transfer)

        // 记录母语统计
        val nativeLanguage = MembershipUtils.getUserLanguage()
        // This event is recorded only when a stored user language and its transfer value both
        // exist.
        nativeLanguage?.transfer?.let { StatEx.recordEventWithValue("regiser_native_language_select", it) }

        // 记录性别统计
        when (MembershipUtils.getGender()) {
            // A gender of 1 or 2 picks the event; any other value records nothing.
            1 -> StatEx.recordEvent("register_male_success")
            2 -> StatEx.recordEvent("register_female_success")
        }
    }

    /**
     * 选择目标语言
     *
     * @param language 目标语言
     */
    private fun selectTargetLanguage(language: LanguageBean) {
        // The field must be set first, because buildSelectionJson reads mTargetLanguage and not
        // the parameter.
        mTargetLanguage = language

        // 构建选择 JSON
        val selectionJson = buildSelectionJson()

        // 记录日志
        mTargetLanguage?.let {
            DebugLog.logInfo("目标语言选择: ${it.transfer}")
            // Any transfer value that contains "zh" as a substring counts here.
            if (it.transfer.contains("zh")) {
                StatEx.recordEvent("USER_TARGET_ZH_LANG")
            }
        }

        // 提交选择
        this.presenter?.selectLanguage(this, selectionJson)
    }

    /**
     * When a target was chosen, it is saved as a one-element list of TargetLanguageBean.
     */
    override fun dismissLoading() {
        if (mTargetLanguage != null) {
            val languageArray = JSONArray()
            val list = ArrayList<TargetLanguageBean>();
            list.add(mTargetLanguage!!.toTargetBean());
            MembershipUtils.saveTargetLanguages(list)
        }
        // Stores today's time under USER_REGISTER_DAY1.
        PrefUtils.putPref(this, "USER_REGISTER_DAY1", DateUtils.getToday().time);
        ActivityRouter.navigate(this, "/app/main", finish = true);
        // reportRegisterStats dereferences mTargetLanguage with !!, so this path needs a language
        // to have been selected.
        reportRegisterStats();
        finish()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivTargetBack, R.id.rlTargetBack -> {
                finish()
            }

            // Language rows must carry their LanguageBean as the view tag.
            R.id.rl_lang -> {
                val tag = view.tag as LanguageBean

                // Choosing the same id as the native language shows a hint and submits nothing.
                if (selectedLanguage != null && selectedLanguage!!.id == tag.id) {
                    Toast.makeText(this, getString(R.string.target_language_hint), Toast.LENGTH_SHORT)
                        .show()
                } else {
                    selectTargetLanguage(tag)
                }
            }
        }
    }

    /**
     * The toast joins the status code and the message, for example "500: error".
     */
    override fun onError(statusCode: Int, errorMsg: String) {
        Toast.makeText(this, "$statusCode: $errorMsg", Toast.LENGTH_SHORT).show()
    }

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Each earlier section adds its language count plus one for its header. With keys [A,B,C],
        // where A has 3 languages and B has 2, position 2 adds B (3) and A (4) to give 7, the
        // index of C's header. Position 0 gives 0.
        if (mKeyList.size > position) {
            var datas = 0
            for (i in position - 1 downTo 0) {
                val key = mKeyList[i]
                if (mLangMap.containsKey(key)) {
                    val lans = mLangMap[key]
                    if (lans != null) {
                        datas += lans.size + 1
                    }
                }
            }


            // No scroll happens when the list has no more than `datas` items.
            if ((findCachedView(TalkConstants.ResIds.lvTargetLanguage) as PinnedHeaderListView).count <= datas) {
                return
            }
            (findCachedView(TalkConstants.ResIds.lvTargetLanguage) as PinnedHeaderListView).setSelection(datas)
        }
    }

    override fun getLayoutId() = R.layout.activity_target_language

    override fun initData() {

    }

    fun clearViewCache() {
        viewCache5?.clear()
    }

    /**
     * A lookup that returns null stores null, and the get below then treats it as missing, so
     * findViewById runs again on the next call.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache5 == null) {
            viewCache5 = HashMap()
        }

        return viewCache5!!.let {
            val cachedView = viewCache5!!.get(viewId)
            if (cachedView == null) {
                val newView = findViewById<View>(viewId)
                viewCache5!!.put(viewId, newView)
                newView
            } else {
                cachedView
            }
        }

    }
}
