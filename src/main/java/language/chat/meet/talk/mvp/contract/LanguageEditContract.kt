/*
 * Defines the language edit MVP pair. It is like the language screen's pair, but the loaders take
 * an Int type instead of a recommend string. The view also has no error callback.
 */
package language.chat.meet.talk.mvp.contract

import android.content.Context

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView
import com.obdario.common.model.LanguageResultBean

/**
 * 语言界面的Contract
 */

interface LanguageEditContract {

    interface View : IView {
        /**
         * 保存成功
         */
        fun saveSuccess()

        /**
         * 获取语言成功
         */
        fun getLanguageSuccess(resultBean: LanguageResultBean)
    }

    /**
     * Native and target loads both answer through getLanguageSuccess, and a save answers through
     * saveSuccess.
     */
    interface Presenter : IPresenter<View> {

        /**
         * 获取支持的native语言
         */
        fun getNativeLanguages(context: Context, type: Int)

        /**
         * 获取支持的target语言
         */
        fun getTargetLanguages(context: Context, type: Int)

        /**
         * 保存语言
         */
        fun saveLanguages(context: Context, saveLanguageInfo: String)

    }

}
