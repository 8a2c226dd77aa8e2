/*
 * Lets the user pick a source and a target translation language from a server-fetched, grouped
 * list and save the pair. onCreate builds the toolbar, adapter and list, disables save, then calls
 * requestLanguageList, whose success callback runs loadLanguages to group the entries, restore the
 * stored codes and wire the tab and swap clicks. mCurrentTab decides which of mFromTransfer and
 * mToTransfer a row click, tab switch or swap edits and highlights in the adapter. The toolbar's
 * save action writes the pair through TransferConfig and closes the screen.
 */
package language.chat.meet.talk.ui.translate

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import app.base.BaseActivity
import app.util.ToolbarBuilder
import app.kit.core.util.TransferConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.arouter.PageRouter
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.model.LangunageSelectModel
import com.obdario.common.model.LanguageBean
import com.obdario.common.provider.StatEx
import language.chat.meet.R
import language.chat.meet.talk.ui.language.LanguageListAdapter
import language.chat.meet.talk.widget.pinnedheaderlistview.PinnedHeaderListView
import ui.immersion.ImmersionBar

@Route(path = PageRouter.PAGE_TRANSLATE)
class TranslateLanguageActivity : BaseActivity(), View.OnClickListener {
    private lateinit var toolbar: Toolbar

    companion object {
        /** 开始语言 **/
        const val TAB_FROM = 1

        /** 结束语言 **/
        const val TAB_TO = 2
    }

    /**
     * Starts at TAB_TO, so list clicks set the target language until the source tab is tapped.
     */
    private var mCurrentTab: Int = TAB_TO

    private var mTitleRightText: TextView? = null
    private var languageList: LangunageSelectModel? = null
    private var mKeyList: ArrayList<String>? = null
    private var mLangMap: HashMap<String, ArrayList<LanguageBean>>? = null
    private var mAdapter: LanguageListAdapter? = null
    private var mFromTransfer: LanguageBean? = null
    private var mToTransfer: LanguageBean? = null

    /**
     * Tab 切换事件监听
     */
    val tabChangeListener = View.OnClickListener { view ->
        if (view!! == findViewById<TextView>(language.chat.meet.talk.R.id.tvTransFrom)) {
            // Reached only when the clicked view is tvTransFrom itself; every other view takes the
            // else branch and selects the target tab. Either way the adapter re-highlights that
            // tab's stored language.
            mCurrentTab = TAB_FROM
            updateTabColors()
            val adapter = mAdapter
            adapter?.setSelectedLanguage(mFromTransfer)
        } else {
            mCurrentTab = TAB_TO
            updateTabColors()
            val adapter = mAdapter
            adapter?.setSelectedLanguage(mToTransfer)
        }
        // Switching tabs alone enables save, even when neither language changed.
        setSaveButtonEnabled(true)

    }

    /**
     * The active tab gets a white background and select_language_key text, and the other gets
     * select_language_tab and the normal filter text color. It must be called again after every
     * change of mCurrentTab.
     */
    private fun updateTabColors() {
        if (mCurrentTab == TAB_FROM) {
            findViewById<TextView>(language.chat.meet.talk.R.id.tvTransFrom).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null))
            findViewById<TextView>(language.chat.meet.talk.R.id.tvTransFrom).setTextColor(ResourcesCompat.getColor(getResources(), R.color.select_language_key, null))
            findViewById<TextView>(language.chat.meet.talk.R.id.tvTransTo).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.select_language_tab, null))
            findViewById<TextView>(language.chat.meet.talk.R.id.tvTransTo).setTextColor(ResourcesCompat.getColor(getResources(), R.color.filter_text_color_normal, null))
        } else {
            findViewById<TextView>(language.chat.meet.talk.R.id.tvTransFrom).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.select_language_tab, null))
            findViewById<TextView>(language.chat.meet.talk.R.id.tvTransFrom).setTextColor(ResourcesCompat.getColor(getResources(), R.color.filter_text_color_normal, null))
            findViewById<TextView>(language.chat.meet.talk.R.id.tvTransTo).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null))
            findViewById<TextView>(language.chat.meet.talk.R.id.tvTransTo).setTextColor(ResourcesCompat.getColor(getResources(), R.color.select_language_key, null))
        }
    }

    /**
     * 设置保存按钮的可用状态及文字颜色
     *
     * @param enable 是否可用
     */
    private fun setSaveButtonEnabled(enable: Boolean) {
        // The null check covers calls made before onCreate assigns mTitleRightText.
        if (mTitleRightText != null) {
            mTitleRightText!!.setEnabled(enable)
            if (enable) {
                mTitleRightText!!.setTextColor(Color.parseColor("#333333"))
            } else {
                mTitleRightText!!.setTextColor(Color.parseColor("#999999"))
            }
        }
    }

    fun loadLanguages() {
        // Does nothing until requestLanguageList has stored a model.
        if (languageList == null) return

        // Entries with an empty xfTransfer are dropped from both the main and hot lists, since
        // matching and saving rely on that code.
        val list: List<LanguageBean> = languageList!!.languageList!!.filter { !TextUtils.isEmpty(it.xfTransfer) }
        val hotList = languageList!!.recommendList?.filter { !TextUtils.isEmpty(it.xfTransfer) }
        // Section keys are the distinct group names sorted ascending, so groups B, A, B give [A,
        // B]; the hot group title is later inserted at index 0 to head the list.
        mKeyList = list.map(LanguageBean::getGroup).distinct().sorted().toMutableList() as ArrayList<String>
        mLangMap = list.groupBy { it.group } as HashMap<String, ArrayList<LanguageBean>>?
        if (hotList != null) {
            val hotLanguage = getString(R.string.hot_language)
            mKeyList!!.add(0, hotLanguage)
            // The hot entries are stored under the same localized title added to mKeyList, so the
            // adapter finds them by that key.
            mLangMap!![hotLanguage] = ArrayList(hotList)
        }
        mAdapter!!.setData(mLangMap, mKeyList)
        val fromCode = TransferConfig.getFromCode(this).value as String
        val toCode = TransferConfig.getToCode(this).value as String
        // Matching uses contains on xfTransfer, so the first entry whose code includes the stored
        // code wins, and the main list is searched before the hot list.
        var fromLanguage = list.firstOrNull { it.xfTransfer.contains(fromCode) }
        if (fromLanguage == null) {
            fromLanguage = hotList?.firstOrNull { it.xfTransfer.contains(fromCode) }
            // If the stored "from" code matches nothing, the first hot language is used. This
            // stays null if hotList is present but empty.
            if (fromLanguage == null) fromLanguage = hotList?.firstOrNull()
        }
        var toLanguage = list.firstOrNull { it.xfTransfer.contains(toCode) }
        if (toLanguage == null) {
            toLanguage = hotList?.firstOrNull { it.xfTransfer.contains(toCode) }
            // The target falls back to the second hot language, so with two or more hot entries
            // the default pair differs from the source fallback; with fewer it stays null.
            if (toLanguage == null) toLanguage = hotList?.getOrNull(1)
        }
        mFromTransfer = fromLanguage
        mToTransfer = toLanguage
        // A side that resolved to no language shows empty text.
        findViewById<TextView>(language.chat.meet.talk.R.id.tvTransFrom).text = mFromTransfer?.language ?: ""
        findViewById<TextView>(language.chat.meet.talk.R.id.tvTransTo).text = mToTransfer?.language ?: ""
        // Only the language of the side being edited is highlighted.
        mAdapter?.setSelectedLanguage(if (mCurrentTab == TAB_FROM) mFromTransfer else mToTransfer)
        findViewById<TextView>(language.chat.meet.talk.R.id.tvTransFrom).setOnClickListener(tabChangeListener)
        findViewById<TextView>(language.chat.meet.talk.R.id.tvTransTo).setOnClickListener(tabChangeListener)
        findViewById<FrameLayout>(language.chat.meet.talk.R.id.flSwap).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Swaps the two selections, re-highlights the one for the current tab, refreshes
                // both labels and enables save.
                val tempTransfer = mToTransfer
                mToTransfer = mFromTransfer
                mFromTransfer = tempTransfer
                if (mCurrentTab == TAB_FROM) {
                    mAdapter?.setSelectedLanguage(mFromTransfer)
                } else {
                    mAdapter?.setSelectedLanguage(mToTransfer)
                }
                findViewById<TextView>(language.chat.meet.talk.R.id.tvTransFrom).text = mFromTransfer?.language ?: ""
                findViewById<TextView>(language.chat.meet.talk.R.id.tvTransTo).text = mToTransfer?.language ?: ""
                setSaveButtonEnabled(true)
            }

        })
    }

    fun requestLanguageList() {
        NetworkManager.getInstance()
                .getLanguageListV4(object : ApiCallback<LangunageSelectModel?>() {

                    // A null model is stored too; loadLanguages then returns early while
                    // updateTabColors still runs.
                    override fun onSuccess(all: LangunageSelectModel?) {
                        languageList = all
                        loadLanguages()
                        updateTabColors()
                    }
                })
    }

    fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        ToolbarBuilder(toolbar)
                .setRightText(getString(R.string.select_language_save))
                .setTitle(getString(R.string.title_select_language))
                .setListener(object : ToolbarBuilder.ToolbarListener2 {

                    override fun onRightClick() {
                        // When both sides are null their ids compare equal, so the same-language
                        // toast shows; when exactly one is null the next line returns without
                        // saving.
                        if (mFromTransfer?.id == mToTransfer?.id) {
                            Toast.makeText(this@TranslateLanguageActivity, getString(R.string.toast_languae_same), Toast.LENGTH_SHORT).show()
                            return
                        }
                        if (mFromTransfer == null || mToTransfer == null) return
                        // After saving, a toast confirms and the screen closes.
                        TransferConfig.saveTransfer(this@TranslateLanguageActivity, mFromTransfer!!, mToTransfer!!)
                        Toast.makeText(this@TranslateLanguageActivity, getString(R.string.toast_save_success), Toast.LENGTH_SHORT).show()
                        finish()
                    }

                    override fun onLeftClick() {
                        finish()
                    }

                }).setup()
    }

    override fun onClick(v: View?) {
        // Row click from the adapter; each row view carries its LanguageBean as its tag, and the
        // item is applied to the side chosen by mCurrentTab.
        val item = v!!.tag as LanguageBean
        if (mCurrentTab == TAB_FROM) {
            findViewById<TextView>(language.chat.meet.talk.R.id.tvTransFrom).text = item.language
            mFromTransfer = item
        } else {
            findViewById<TextView>(language.chat.meet.talk.R.id.tvTransTo).text = item.language
            mToTransfer = item
        }
        mAdapter?.setSelectedLanguage(item)
        setSaveButtonEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        setContentView(R.layout.act_translate_language)
        initToolbar()


        // The adapter must exist before requestLanguageList runs, since loadLanguages uses
        // mAdapter!!; this activity is passed as its row click listener.
        mAdapter = LanguageListAdapter(this, this)
        mAdapter?.setShowFlag(false)
        mTitleRightText = findViewById(R.id.toolbar_right_tv)
        // Save stays disabled until a tab switch, swap or row click enables it.
        setSaveButtonEnabled(false)
        val listView = findViewById<PinnedHeaderListView>(language.chat.meet.talk.R.id.languageListView)
        listView.setAdapter(mAdapter)
        updateTabColors()
        requestLanguageList()
    }

    override fun onResume() {
        super.onResume()
        // The page is tracked on every resume, not only on first creation.
        StatEx.trackPage("page_chat_translate_select_lanugaue")
    }
}
