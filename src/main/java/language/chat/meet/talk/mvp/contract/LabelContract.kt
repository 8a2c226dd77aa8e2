/*
 * Defines the interest label screen's MVP pair. The presenter loads labels into a LabelModel or
 * saves the chosen ones. The view answers with getLabelSuccess, saveLabelSuccess or netError.
 */
package language.chat.meet.talk.mvp.contract

import android.content.Context

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView
import com.obdario.common.model.LabelModel

/**
 * 兴趣标签的Contract
 */

interface LabelContract {

    /**
     * netError carries a status code and a nullable message, so a failure can arrive without any
     * text.
     */
    interface View : IView {

        /**
         * 获取标签成功
         */
        fun getLabelSuccess(labelResult: LabelModel)

        /**
         * 保存标签成功
         */
        fun saveLabelSuccess()

        /**
         * 无任何网络时长
         */
        fun netError(statusCode: Int, error: String?)
    }

    interface Presenter : IPresenter<View> {

        /**
         * 获取标签
         */
        fun getLabels(context: Context)

        /**
         * 保存标签
         */
        fun saveLabels(context: Context,ids: String)

    }

}
