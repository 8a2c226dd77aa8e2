/*
 * Pairs a save view, which gets a language result bean and a loading dismissal, with a presenter
 * typed to that view.
 */
package language.chat.meet.talk.contract

import android.content.Context
import app.base.BaseView
import app.base.MvpPresenter
import com.obdario.common.model.LanguageResultBean

interface SaveContract
{
    interface SaveView : BaseView
    {
        fun showResult(resultBean: LanguageResultBean) //显示结果
        fun dismissLoading() // 隐藏加载
    }

    interface SavePresenter : MvpPresenter<SaveView>
    {
        fun saveLanguage(context: Context, saveLanguageInfo: String)  // 保存
        /**
         * Languages and recommendations are selected by an Int type rather than a String.
         */
        fun loadLanguages(context: Context, type: Int)  // 加载语言
        fun loadRecommend(context: Context, type: Int) // 加载推荐
    }
}
