/*
 * Pairs a rule view with a presenter typed to that view, which fetches rules, applies a filter
 * bean and cancels requests, each given a Context.
 */
package language.chat.meet.talk.contract

import android.content.Context
import app.base.BaseView
import app.base.MvpPresenter
import com.obdario.common.model.Label
import language.chat.meet.talk.mvp.model.bean.FilterBean
import language.chat.meet.talk.mvp.model.bean.RuleBean

interface RuleContract {
    interface RuleView : BaseView {
        /**
         * Takes a mutable ArrayList rather than a read-only List, so callers must pass that
         * concrete type.
         */
        fun showRuleLabels(labels: ArrayList<Label>) //显示标签
        fun dismissLoading() //取消加载
        fun showRule(ruleBean: RuleBean) //显示规则
    }

    interface RulePresenter : MvpPresenter<RuleView> {
        fun fetchRules(context: Context)  // 获取规则
        fun cancelRequest(context: Context)  // 取消请求
        fun applyFilter(context: Context, filterBean: FilterBean) // 申请过滤
    }
}
