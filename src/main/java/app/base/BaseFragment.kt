package app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obdario.common.weiget.LoadingDialog

/**
 * A tab page: inflates [layoutId] into [mRootview], then (once the view exists) attaches the
 * presenter from [createPresenter] to this view, binds the clicks and loads the data. It tells the
 * page when it is shown to or hidden from the user (the pager's visibility hint).
 */
abstract class BaseFragment<P : MvpPresenter<V>?, V : BaseView> : Fragment(), BaseView {

    var mRootview: View? = null
    var mContext: Context? = null
    var presenter: P? = null
    private var loadingDialog: LoadingDialog? = null

    abstract val layoutId: Int

    abstract fun createPresenter(): P?

    abstract fun bindClickListeners()

    abstract fun loadData()

    abstract fun onPageHidden()

    abstract fun onPageShown()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootview = inflater.inflate(layoutId, container, false)
        return mRootview
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = createPresenter()
        presenter?.attachView(this as V)
        bindClickListeners()
        loadData()
    }

    override fun onDestroyView() {
        presenter?.detachView()
        hideLoading()
        mRootview = null
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (mRootview == null) return
        if (isVisibleToUser) onPageShown() else onPageHidden()
    }

    override fun showLoading() {
        val activity = activity ?: return
        if (loadingDialog != null) return
        loadingDialog = LoadingDialog().also { it.show(activity.fragmentManager) }
    }

    override fun hideLoading() {
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = null
    }
}
