/*
 * Saves the user's language choice through ImManager and loads the target-language and
 * native-language lists from NetworkManager, regrouping them into sections for the view. Both
 * loaders follow the same steps. They show loading, collect the sorted distinct group names and
 * group the beans by name. Then they add a top section of the languages the user already chose in
 * UserPrefs and remove those choices from their home groups, so each language appears once. Every
 * request hides loading on both outcomes.
 */
package language.chat.meet.talk.presenter

import android.content.Context
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.model.GetLanguageBean
import com.obdario.common.model.LanguageBean
import com.obdario.common.model.LanguageResultBean
import app.base.BasePresenter
import app.call.action.UserPrefs
import app.http.download.ImManager
import language.chat.meet.R
import language.chat.meet.talk.contract.SaveContract
import org.json.JSONObject

/**
 * 语言选择的 presenter:保存语言设置,加载学习语言和母语列表
 */
class LanguagePresenter : BasePresenter<SaveContract.SaveView>(), SaveContract.SavePresenter {

    override fun saveLanguage(context: Context, saveLanguageInfo: String) {
        view?.showLoading()
        ImManager.saveLanguage(context, saveLanguageInfo, object : HttpCallback {
            override fun onFailure(code: Int, error: Throwable?) {
                view?.hideLoading()
            }

            override fun onSuccess(response: JSONObject?) {
                view?.hideLoading()
                if (response != null) {
                    // Only a non-null success body reaches dismissLoading, which follows
                    // hideLoading. A failure or null body only hides loading.
                    view?.dismissLoading()
                }
            }
        })
    }

    // 加载 学习语言 列表
    override fun loadLanguages(context: Context, type: Int) {
        view?.showLoading()
        NetworkManager.getInstance().getTargetLanguages(object : ApiCallback<GetLanguageBean>() {
            // The base ApiCallback handling runs first, then loading is hidden, and the view
            // receives no result.
            override fun onError(error: Throwable?) {
                super.onError(error)
                view?.hideLoading()
            }
            override fun onSuccess(bean: GetLanguageBean?) {
                view?.hideLoading()
                // 总列表
                val allLanguages = bean!!.languages

                // 分组列表
                val groups: MutableList<String> = allLanguages.map { it.group }.distinct().sorted().toMutableList()

                // 按分组归类的语言
                val typeMap = allLanguages.groupBy { it.group } as LinkedHashMap<String, ArrayList<LanguageBean>>

                // 特别加一个首选项到最顶部
                val topKey = context.getString(R.string.target_language)
                // Example: beans in groups B, A, B give the sorted distinct list [A, B], and this
                // insert makes it [top, A, B]. The display order comes from this list, because the
                // map's keys keep first-appearance order with the top key added last.
                groups.add(0, topKey)

                // 用户已选的学习语言
                val targetLanguages = UserPrefs.ImSwitches.getTargetLanguages()
                // A language counts as chosen when its id equals the languageId of any saved
                // entry. Filtering allLanguages keeps server order, and a repeated saved id adds
                // no second copy.
                val recommends: List<LanguageBean> = allLanguages.filter { lang ->
                    targetLanguages.find { lang.id == it.languageId } != null
                }
                // 标记为推荐,并从原分组中移除,避免重复出现
                val filteredRecommends = recommends.map { topLang ->
                    topLang.apply { this.recommend = true }
                }
                // apply changes and returns the same bean instances, so these objects also carry
                // the recommend flag inside their home groups until the removal below.
                typeMap[topKey] = ArrayList(filteredRecommends)
                // Removal matches these same instances. A group emptied this way keeps its key in
                // typeMap with an empty list and stays in groups.
                filteredRecommends.forEach { topLang ->
                    typeMap[topLang.group]?.remove(topLang)
                }
                val languageResultBean = LanguageResultBean(ArrayList(groups), typeMap)
                view?.showResult(languageResultBean)
            }
        })
    }

    // 加载 母语 列表
    override fun loadRecommend(context: Context, type: Int) {
        // Mirrors loadLanguages, but uses the native-language endpoint, the native_language
        // section title and the saved native choices.
        view?.showLoading()
        NetworkManager.getInstance().getNativeLanguages(object : ApiCallback<GetLanguageBean>() {
            override fun onError(error: Throwable?) {
                super.onError(error)
                view?.hideLoading()
            }
            override fun onSuccess(bean: GetLanguageBean?) {
                view?.hideLoading()
                // 总列表
                val allLanguages = bean!!.languages

                // 分组列表
                val groups: MutableList<String> = allLanguages.map { it.group }.distinct().sorted().toMutableList()

                // 按分组归类的语言
                val typeMap = allLanguages.groupBy { it.group } as LinkedHashMap<String, ArrayList<LanguageBean>>

                // 特别加一个首选项到最顶部
                val topKey = context.getString(R.string.native_language)
                groups.add(0, topKey)

                // 用户已选的母语
                val nativeLanguages = UserPrefs.ImSwitches.getNativeLanguages()
                val recommends: List<LanguageBean> = allLanguages.filter { lang ->
                    nativeLanguages.find { lang.id == it.languageId } != null
                }
                // 标记为推荐,并从原分组中移除,避免重复出现
                val filteredRecommends = recommends.map { topLang ->
                    topLang.apply { this.recommend = true }
                }
                typeMap[topKey] = ArrayList(filteredRecommends)
                // Example: if the user chose only French from a group R holding French and
                // Spanish, R keeps Spanish, and French moves to the top section with recommend
                // set.
                filteredRecommends.forEach { topLang ->
                    typeMap[topLang.group]?.remove(topLang)
                }
                val languageResultBean = LanguageResultBean(ArrayList(groups), typeMap)
                view?.showResult(languageResultBean)
            }
        })
    }
}
