/*
 * Declares a fragment that inflates fragment_demo_layout, supplies no presenter, and does nothing
 * in its data and view setup hooks.
 */
package language.chat.meet.talk.ui.home.fragment

import com.obdario.common.base.BaseFragment
import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView
import language.chat.meet.talk.R

class DemoFragment: BaseFragment<IPresenter<in IView>, IView>() {
    override fun createPresenter(): IPresenter<IView>? {
        return null
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override val layoutId: Int
        get() = R.layout.fragment_demo_layout
}
