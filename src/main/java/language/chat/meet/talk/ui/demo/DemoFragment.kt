/*
 * Minimal MVP fragment that runs without a presenter and only inflates its layout, with empty view
 * and data setup; it keeps its own id-to-view cache that is emptied when its view is destroyed.
 */
package language.chat.meet.talk.ui.demo

import android.view.View
import app.base.BaseMvpFragment
import app.base.BaseView
import app.base.MvpPresenter
import language.chat.meet.R

class DemoFragment : BaseMvpFragment<MvpPresenter<BaseView>, BaseView>() {

    override fun createPresenter(): MvpPresenter<BaseView>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_demo_layout
    }

    override fun initView() {

    }

    override fun initData() {
    }

    private var viewCache2: HashMap<Int, View>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they are dropped before a new view is
        // created.
        clearViewCache()
    }

    private fun clearViewCache() {
        viewCache2?.clear()
    }

    private fun findCachedView(id: Int): View? {
        if (viewCache2 == null) viewCache2 = HashMap()
        var cachedId = viewCache2!![id]
        if (cachedId == null) {
            cachedId = getView()?.findViewById(id) ?: return null
            viewCache2!![id] = cachedId
        }
        return cachedId
    }
}
