package language.chat.meet.talk.presenter

import android.app.Activity
import app.base.BasePresenter
import com.obdario.common.model.LanguageResultBean
import language.chat.meet.talk.contract.LanguageContract
import language.chat.meet.talk.mvp.contract.LanguageContract as MvpLanguageContract
import language.chat.meet.talk.mvp.presenter.LanguagePresenter

/**
 * The presenter of the sign-up's language screens (Native/TargetLanguageActivity). It runs the
 * language presenter of the mvp package (loads and save through ObdarioRestClient, lists grouped
 * by its LanguageModel) and hands its answers to the screen's [LanguageContract.LanguageView]:
 * a loaded list to showResult, a saved choice to dismissLoading, a failure to onError.
 */
class TargetLanguagePresenter : BasePresenter<LanguageContract.LanguageView>(), MvpLanguageContract.View {

    private val languagePresenter = LanguagePresenter().also { it.attachView(this) }

    /** Loads the native languages, the ones recommended for this device under [title]. */
    fun setToolbarTitle(activity: Activity, title: String) {
        languagePresenter.getNativeLanguages(activity, title)
    }

    /** Loads the target languages, the popular ones under [title]. */
    fun loadLanguages(activity: Activity, title: String) {
        languagePresenter.getTargetLanguages(activity, title)
    }

    /** Saves the choice, JSON {"native":id,"target":id,"key":...}. */
    fun selectLanguage(activity: Activity, json: String) {
        languagePresenter.saveLanguages(activity, json)
    }

    override fun detachView() {
        super.detachView()
        languagePresenter.detachView()
    }

    override fun getLanguageSuccess(resultBean: LanguageResultBean) {
        mView?.showResult(resultBean)
    }

    override fun saveSuccess() {
        mView?.dismissLoading()
    }

    override fun onError(statusCode: Int, errorMsg: String) {
        mView?.onError(statusCode, errorMsg)
    }

    override fun showLoading() {
        mView?.showLoading()
        mView?.displayLoading()
    }

    override fun dismissLoading() {
        mView?.hideLoading()
        mView?.displayContent()
    }

    override fun showToast() {}

    override fun showSuccess() {}

    override fun showFail() {}
}
