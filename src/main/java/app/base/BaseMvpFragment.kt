/*
 * Base fragment that inflates its layout once and reuses the root view when the view is rebuilt.
 * After the view exists, it creates a presenter, attaches itself as the view, and then runs the
 * subclass hooks initView and initData in that order. The presenter is detached in onDestroy.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.NetworkUtils
import com.obdario.common.model.IMStatusEvent
import com.obdario.common.weiget.LoadingDialog
import org.greenrobot.eventbus.EventBus

abstract class BaseMvpFragment<P : MvpPresenter<V>, in V : BaseView> : Fragment(), BaseView {

    /**
     * Kept across onCreateView calls so that a later view rebuild returns the same View instead of
     * inflating again.
     */
    protected var mRootview: View? = null
    protected var mPresenter: P? = null
    protected lateinit var mContext: Context

    protected var mLoadingDialog: LoadingDialog? = null
    private var isShowing = false

    protected abstract fun getLayoutId(): Int
    protected abstract fun createPresenter(): P?
    protected abstract fun initView()
    protected abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment has no host activity. The application context is stored,
        // not the activity.
        mContext = activity!!.applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mRootview == null) {
            mRootview = inflater.inflate(getLayoutId(), container, false)
        } else {
            // Reuse the cached root view, detaching it from a previous parent if it still has one
            val parent = mRootview!!.parent
            (parent as? ViewGroup)?.removeView(mRootview)
        }
        return mRootview
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here, rather than in onDestroyView, leaves the presenter holding this fragment
        // while only its view is torn down.
        mPresenter?.detachView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

    // Without a network connection, broadcast an offline IM status
    if (!NetworkUtils.isNetworkConnected(activity)) {
        EventBus.getDefault().post(IMStatusEvent(1, ""))
    }
}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh presenter is created on every onViewCreated. It is attached before initView and
        // initData so that both hooks can already use mPresenter.
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
        mLoadingDialog = LoadingDialog()
        initView()
        initData()
    }

    override fun showLoading() {}

    override fun showError() {
    }

    override fun hideLoading() {}

    override fun hideError() {
    }

    override fun onRetry() {
    }
}
