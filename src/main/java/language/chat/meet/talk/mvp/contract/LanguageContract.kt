/*
 * Defines the language screen's MVP pair. The presenter loads native or target languages with a
 * recommend string, or it saves the choice as one string. Results come back through
 * getLanguageSuccess, saveSuccess or onError.
 */
package language.chat.meet.talk.mvp.contract

import android.content.Context

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView
import com.obdario.common.model.LanguageResultBean

/**
 * 语言界面的Contract
 */

interface LanguageContract {

    interface View : IView {
        /**
         * 保存成功
         */
        fun saveSuccess()

        /**
         * 获取语言成功
         */
        fun getLanguageSuccess(resultBean: LanguageResultBean)

        /**
         * 网络连接失败
         */
        fun onError(statusCode: Int, errorMsg: String)

    }

    /**
     * Both loaders report through the same getLanguageSuccess, so the callback alone does not tell
     * native results from target ones.
     */
    interface Presenter : IPresenter<View> {

        /**
         * 获取支持的native语言
         */
        fun getNativeLanguages(context: Context, recommend: String)

        /**
         * 获取支持的target语言
         */
        fun getTargetLanguages(context: Context, recommend: String)

        /**
         * 保存语言
         */
        fun saveLanguages(context: Context,saveLanguageInfo: String)

    }

}
