/*
 * Defines the chat filter screen's MVP pair. The presenter loads all labels and the current filter
 * rule, and it saves a FilterResultBean. Each load or save has its own success callback on the
 * view: getAllLabelSuccess, getFilterRuleSuccess or saveSuccess.
 */
package language.chat.meet.talk.mvp.contract

import android.content.Context

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView
import com.obdario.common.model.Label

import java.util.ArrayList

import language.chat.meet.talk.mvp.model.bean.FilterResultBean
import language.chat.meet.talk.mvp.model.bean.FilterRuleBean

interface ChatFilterContract {

    /**
     * The view declares only success callbacks, with no error method here.
     */
    interface View: IView {
        /**
         * 保存成功
         */
        fun saveSuccess()

        /**
         * 获取所有的tag 为筛选服务
         */
        fun getAllLabelSuccess(labels: ArrayList<Label>)

        /**
         * 获取筛选规则
         */
        fun getFilterRuleSuccess(ruleBean: FilterRuleBean)
    }

    interface Presenter: IPresenter<View> {

        /**
         * 保存规则
         */
        fun saveFilterRule(context: Context, filterBean: FilterResultBean)

        /**
         * 获取所有的tag 为筛选服务
         */
        fun getAllLabel(context: Context)

        /**
         * 获取筛选规则
         */
        fun getFilterRule(context: Context)
    }

}
