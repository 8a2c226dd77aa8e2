package language.chat.meet.talk.contract

import android.content.Context
import app.base.BaseView
import app.base.MvpPresenter
import com.obdario.common.model.LanguageResultBean

interface LanguageContract
{
    interface LanguageView : BaseView
    {
        fun showResult(resultBean: LanguageResultBean)
        fun dismissLoading()
        // Failures arrive as a status code with a non-null message, apart from showResult and
        // dismissLoading.
        fun onError(statusCode: Int, errorMsg: String)
        // Loading and loaded states of a screen that shows them apart from show/hideLoading.
        fun displayLoading() {}
        fun displayContent() {}
    }

    interface LanguagePresenter : MvpPresenter<LanguageView>
    {
        /**
         * The recommend argument is a String here, while SaveContract's loaders take an Int type.
         */
        fun fetchLanguages(context: Context, recommend: String)  //获取语言
        fun saveLanguage(context: Context, saveLanguageInfo: String)  // 保存语言
        fun fetchRecommend(context: Context, recommend: String) // 获取建议
    }
}
