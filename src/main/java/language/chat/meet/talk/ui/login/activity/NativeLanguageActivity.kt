/*
 * Shows a list of languages from which the user picks a native language. The presenter drives the
 * screen: displayLoading hides the list and shows the progress bar, displayContent swaps them
 * back, and showResult hands the grouped language data to the adapter. Tapping a language row
 * stores it as the only native language and opens TargetLanguageActivity with the chosen language,
 * then closes this screen.
 */
package language.chat.meet.talk.ui.login.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.model.LanguageBean
import com.obdario.common.model.LanguageResultBean
import com.obdario.common.model.NativeLanguageBean
import com.obdario.common.provider.StatEx
import com.obdario.common.weiget.TintDrawableImageView

import app.base.BaseMvpActivity
import app.call.action.UserPrefs

import language.chat.meet.R
import language.chat.meet.talk.contract.LanguageContract.LanguageView
import language.chat.meet.talk.presenter.TargetLanguagePresenter
import language.chat.meet.talk.ui.language.LanguageListAdapter

/**
 * 选择母语.
 */
@Route(path = "/app/native_language")
class NativeLanguageActivity : BaseMvpActivity<TargetLanguagePresenter, LanguageView>(), LanguageView, View.OnClickListener {

    private lateinit var adapter: LanguageListAdapter

    /**
     * Replaced as a whole on each showResult call and always handed to the adapter together with
     * langMap.
     */
    private var keyList : ArrayList<String> = arrayListOf()
    private var langMap : HashMap<String, ArrayList<LanguageBean>> = hashMapOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_native_language
    }

    override fun displayLoading() {
        showLoadingView()
    }

    override fun dismissLoading() {

    }

    override fun initData() {

    }

    override fun displayContent() {
        showListView()
    }

    override fun initListener() {
        presenter?.setToolbarTitle(this, getString(R.string.popular_language))
    }

    override fun createPresenter(): TargetLanguagePresenter? {
        return TargetLanguagePresenter()
    }

    override fun initView() {
        StatEx.recordEvent("login_native_select_page")
        // The activity is also passed in, and onClick below expects rows with id rl_lang tagged
        // with a LanguageBean.
        adapter = LanguageListAdapter(this, this)
        val listLV = findViewById<ListView>(R.id.lvNativeLanguage)
        listLV.adapter = adapter
        findViewById<TintDrawableImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    /**
     * The safe calls skip any view that the layout does not contain.
     */
    fun showLoadingView(){
        val languageView = findViewById<ListView>(R.id.lvNativeLanguage)
        languageView?.visibility = View.GONE
        val loadingView = findViewById<ProgressBar>(R.id.lanLoadingView)
        loadingView?.visibility = View.VISIBLE
    }

    fun showListView(){
        val languageView = findViewById<ListView>(R.id.lvNativeLanguage)
        languageView?.visibility = View.VISIBLE
        val loadingView = findViewById<ProgressBar>(R.id.lanLoadingView)
        loadingView?.visibility = View.GONE
    }

    /**
     * The result's list and map are stored by reference, not copied, before the adapter is
     * refreshed.
     */
    override fun showResult(resultBean: LanguageResultBean) {
        keyList = resultBean.mKeyList
        langMap = resultBean.mLangMap
        adapter.setData(langMap, keyList)
    }

    /**
     * For example, status 500 with "timeout" shows "500: timeout".
     */
    override fun onError(statusCode: Int, errorMsg: String) {
        Toast.makeText(this, "$statusCode: " + errorMsg, Toast.LENGTH_SHORT).show()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.rl_lang){
            // The cast throws ClassCastException if the row's tag is not a LanguageBean.
            val target = v.getTag() as LanguageBean
            val list = ArrayList<NativeLanguageBean>()
            // The chosen language is saved as a one-element list.
            list.add(target.toNativeBean())
            UserPrefs.ImSwitches.setNativeLanguages(list)
            val intent = Intent(this, TargetLanguageActivity::class.java)
            val args = Bundle()
            args.putParcelable(NATIVE_LANGUAGE_KEY, target)
            intent.putExtras(args)
            startActivity(intent)
            // Finishing here means that pressing Back on the next screen does not return to this
            // one.
            finish()
        }
    }

    companion object {
        /**
         * This is the extra key under which the chosen LanguageBean is put in the intent's bundle.
         */
        var NATIVE_LANGUAGE_KEY = "native_language_key"
    }
}
