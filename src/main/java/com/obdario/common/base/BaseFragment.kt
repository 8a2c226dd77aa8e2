/*
 * Base fragment for MVP screens. It inflates and caches one root view, then on each view creation
 * builds and attaches a presenter and runs initView, then initData. onDestroy detaches the
 * presenter. Each resume while the network is unavailable posts an IMStatusEvent on the default
 * EventBus.
 */
package com.obdario.common.base

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obdario.common.model.IMStatusEvent
import com.obdario.common.utils.NetworkUtils
import com.obdario.common.weiget.LoadingDialog

import org.greenrobot.eventbus.EventBus

abstract class BaseFragment<P : IPresenter<in V>, V : IView> : Fragment(), IView {
    private var isShowing = false
    protected var mPresenter: P? = null
    protected var mLoadingDialog: LoadingDialog? = null
    protected lateinit var mContext: Context

    protected var mRootview: View? = null

    protected abstract val layoutId: Int

    protected abstract fun createPresenter(): P?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application context is kept because it outlives this fragment. activity!! would
        // throw if the fragment were detached, but it is attached by the time onCreate runs.
        mContext = activity!!.applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The root view is cached across view recreation. A reused view is removed from its old
        // parent first, if it still has one, because a view may have only one parent.
        if (mRootview == null) {
            mRootview = inflater.inflate(layoutId, container, false)
        } else {
            (mRootview!!.parent as? ViewGroup)?.removeView(mRootview)
        }

        return mRootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so coming back from the back stack makes a new
        // presenter and reruns initView and initData against the cached root view.
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
        mLoadingDialog = LoadingDialog()
        initView()
        initData()
    }

    protected abstract fun initView()

    protected abstract fun initData()

    override fun onResume() {
        super.onResume()
        // The event is posted each time the fragment resumes while offline, not only when
        // connectivity changes.
        if (!NetworkUtils.isAvailable(activity)) {
            EventBus.getDefault().post(IMStatusEvent(1, ""))
        }
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onDestroy() {
        super.onDestroy()
        if (mPresenter != null)
            mPresenter!!.detachView()
    }

    override fun showToast() {}

    override fun showLoading() {}

    override fun showSuccess() {}

    override fun showFail() {}

    override fun dismissLoading() {}
}
