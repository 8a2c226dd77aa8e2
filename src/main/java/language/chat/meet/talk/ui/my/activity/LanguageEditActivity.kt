/*
 * Edits either the native or the target languages, chosen by ARG_TYPE, which also picks the title,
 * the presenter call that loads the list and the key the save sends. The loaded result is kept,
 * and a tap flips the recommend flag of the tapped language, which serves as its checked state.
 * Save gathers the flagged languages and sends their ids. On success it stores them as the user's
 * languages of that type, sets a changed flag and closes.
 */
package language.chat.meet.talk.ui.my.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.base.BaseActivity
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.model.LanguageBean
import com.obdario.common.model.LanguageResultBean
import com.obdario.common.model.NativeLanguageBean
import com.obdario.common.model.TargetLanguageBean
import com.obdario.common.model.UserLanguageBean
import app.util.PrefUtils
import app.util.ToolbarBuilder
import language.chat.meet.R
import language.chat.meet.talk.mvp.contract.LanguageEditContract
import language.chat.meet.talk.mvp.presenter.LanguageEditPresenter
import language.chat.meet.talk.ui.language.LanguageListAdapter
import language.chat.meet.talk.widget.pinnedheaderlistview.PinnedHeaderListView
import org.json.JSONObject

/**
 * The native (type 0) or target (type 1) languages of the user: the languages grouped, the
 * user's own checked under the first group (LanguageEditPresenter). A tap checks or unchecks a
 * language; the toolbar's save sends the checked ones and keeps them as the user's.
 */
@Route(path = "/app/language_edit")
class LanguageEditActivity : BaseActivity<LanguageEditPresenter, LanguageEditContract.View>(), LanguageEditContract.View {

    /**
     * Set in initView; initTitleBar and initData both read it, so it must be set before they run.
     */
    private var type = 0
    private var result: LanguageResultBean? = null
    private lateinit var adapter: LanguageListAdapter

    override val layoutId = R.layout.activity_language_edit

    override fun createPresenter() = LanguageEditPresenter()

    override fun initView() {
        type = intent.getIntExtra(ARG_TYPE, 0)
        adapter = LanguageListAdapter(this, View.OnClickListener { v ->
            val language = v.tag as? LanguageBean ?: return@OnClickListener
            // recommend doubles as the checked flag, and checked() later collects the languages
            // where it is true.
            language.recommend = !language.recommend
            adapter.notifyDataSetChanged()
        })
        findViewById<PinnedHeaderListView>(R.id.lvLanguageEdit).setAdapter(adapter)
    }

    override fun initTitleBar() {
        ToolbarBuilder(findViewById<Toolbar>(R.id.toolbar))
            .setTitle(getString(if (type == 0) R.string.native_language else R.string.target_language))
            .setRightText(getString(R.string.txt_btn_save))
            .setListener(object : ToolbarBuilder.ToolbarListener2 {
                override fun onRightClick() = save()
                override fun onLeftClick() = finish()
            })
    }

    override fun initData() {
        if (type == 0) mPresenter?.getNativeLanguages(this, type) else mPresenter?.getTargetLanguages(this, type)
    }

    override fun getLanguageSuccess(resultBean: LanguageResultBean) {
        result = resultBean
        adapter.setDataWithRecommend(resultBean.mLangMap, resultBean.mKeyList, true)
    }

    private fun checked(): List<LanguageBean> =
        result?.mLangMap?.values?.flatten()?.filter { it.recommend }?.distinctBy { it.id } ?: emptyList()

    private fun save() {
        val ids = checked().joinToString(",") { it.id.toString() }
        // When nothing is checked, nothing is sent and no message is shown.
        if (ids.isEmpty()) return
        // The body is one JSON field named by the type, e.g. {"native":"3,5"} for type 0.
        mPresenter?.saveLanguages(this, JSONObject().put(if (type == 0) "native" else "target", ids).toString())
    }

    override fun saveSuccess() {
        // Takes the checked languages again, this time to store as the user's list.
        val chosen = checked()
        if (type == 0) {
            UserInfoHelper.setNativeLanguages(ArrayList(chosen.map { fill(NativeLanguageBean(), it) }))
        } else {
            UserInfoHelper.setTargetLanguages(ArrayList(chosen.map { fill(TargetLanguageBean(), it) }))
        }
        PrefUtils.putPref(this, "user_language_changed", true)
        finish()
    }

    /**
     * Copies the fields that the user's language entry needs; a null key, img or transfer becomes
     * an empty string.
     */
    private fun <T : UserLanguageBean> fill(bean: T, language: LanguageBean): T = bean.apply {
        languageId = language.id
        this.language = language.language
        key = language.key ?: ""
        img = language.img ?: ""
        transfer = language.transfer ?: ""
    }

    override fun showLoading() {
        findViewById<View>(R.id.languageLoadingView).visibility = View.VISIBLE
    }

    override fun dismissLoading() {
        findViewById<View>(R.id.languageLoadingView).visibility = View.GONE
    }

    companion object {
        /** 0 edits the native languages, 1 the target languages. */
        const val ARG_TYPE = "type"

        /**
         * A null activity is ignored.
         */
        fun start(activity: Activity?, type: Int) {
            activity ?: return
            activity.startActivity(Intent(activity, LanguageEditActivity::class.java).putExtra(ARG_TYPE, type))
        }

        /**
         * Does the same as start.
         */
        fun startActivity(activity: Activity?, type: Int) {
            start(activity, type)
        }
    }
}
