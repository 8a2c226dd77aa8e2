/*
 * Loads the native or target language list from the network, reshapes it for a grouped picker, and
 * saves the user's choice. Each fetch groups languages by their group field, then moves the user's
 * saved languages into a new first section titled by a localized string and flags them as
 * recommended. The view receives one LanguageResultBean of ordered titles plus a title-to-list
 * map. Loading shows at the start and hides on success or error.
 */
package language.chat.meet.talk.mvp.presenter

import android.content.Context

import com.obdario.common.base.BasePresenter
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.handler.HttpResultSubscriber
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.GetLanguageBean
import com.obdario.common.model.LanguageBean
import com.obdario.common.model.LanguageResultBean

import language.chat.meet.talk.R
import language.chat.meet.talk.mvp.contract.LanguageEditContract

import org.json.JSONObject

class LanguageEditPresenter : BasePresenter<LanguageEditContract.View>(), LanguageEditContract.Presenter {
    override fun getNativeLanguages(context: Context, type: Int) {
        mView?.showLoading()
        NetworkManager.getInstance().getNativeLanguages(object : HttpResultSubscriber<GetLanguageBean>() {
            override fun onNext(t: GetLanguageBean?) {
                mView?.dismissLoading()
                val languageList = t!!.languages
                // Group titles are deduplicated and sorted alphabetically, so they, not the map,
                // set display order: languages in groups B, A, B give titles [A, B], while the
                // LinkedHashMap below keeps keys in first-seen order B, A.
                val group = languageList.map { it.group }.distinct().sorted().toMutableList()
                val map = LinkedHashMap<String, ArrayList<LanguageBean>>()
                languageList.forEach {
                    val list = map.getOrPut(it.group) { arrayListOf() }
                    list.add(it)
                }
                val language = context.getString(R.string.native_language)
                val nativeLanguages = UserInfoHelper.getNativeLanguages()
                // Matches on id against the saved languageId values; onEach flags the same bean
                // objects that the group lists hold.
                val languageBeanSet = languageList.filter { languageBean ->
                    nativeLanguages.any { languageBean.id == it.languageId }
                }.onEach {
                    it.recommend = true
                }
                // Inserting at index 0 puts the saved-languages section ahead of every sorted
                // group, even though its map entry is added last.
                group.add(0, language)
                map[language] = ArrayList(languageBeanSet)

                // Removing each picked bean from its own group stops it showing twice; a group
                // emptied this way keeps its title with an empty list.
                languageBeanSet.forEach {
                    //移除
                    map[it.group]?.remove(it)
                }

                val languageResultBean = LanguageResultBean(ArrayList(group), map)

                mView?.getLanguageSuccess(languageResultBean)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                mView?.dismissLoading()
            }
        })
    }

    /**
     * Same flow as getNativeLanguages, but titled with the target-language string and matched
     * against the saved target languages.
     */
    override fun getTargetLanguages(context: Context, type: Int) {
        mView?.showLoading()
        NetworkManager.getInstance().getTargetLanguages(object : HttpResultSubscriber<GetLanguageBean>() {
            override fun onNext(t: GetLanguageBean?) {
                mView?.dismissLoading()
                val languageList = t!!.languages


                val group = languageList.map { it.group }.distinct().sorted().toMutableList()


                val map = LinkedHashMap<String, ArrayList<LanguageBean>>()
                languageList.forEach {
                    val list = map.getOrPut(it.group) { arrayListOf() }
                    list.add(it)
                }
                val language = context.getString(R.string.target_language)
                val targetLanguages = UserInfoHelper.getTargetLanguages()

                val languageBeanSet = languageList.filter {
                    targetLanguages.any { targetLanguage -> it.id == targetLanguage.languageId }
                }.onEach {
                    it.recommend = true
                }
                group.add(0, language)
                map[language] = ArrayList(languageBeanSet)
                languageBeanSet.forEach {
                    map[it.group]?.remove(it)
                }
                val languageResultBean = LanguageResultBean(ArrayList(group), map)


                mView?.getLanguageSuccess(languageResultBean)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                mView?.dismissLoading()
            }
        })
    }

    /**
     * saveSuccess fires only for a non-null success body; failure hides loading without telling
     * the view.
     */
    override fun saveLanguages(context: Context,saveLanguageInfo: String) {

        mView?.showLoading()
        ObdarioRestClient.saveLanguage(context,saveLanguageInfo,object : JSONResponseHandler(){
            override fun onSuccess(jsonObject: JSONObject?) {
                mView?.dismissLoading()
                jsonObject?.let {
                    mView?.saveSuccess()
                }
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                mView?.dismissLoading()
            }
        })

    }
}
