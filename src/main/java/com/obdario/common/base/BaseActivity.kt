/*
 * Base activity for the MVP screens. onCreate fills ARouter-injected fields, creates and attaches
 * the subclass's presenter, sets the layout, adapts the screen and applies the status bar. It then
 * calls initView, initTitleBar and initData in that order. onDestroy detaches the presenter and
 * releases the bar. A subclass must implement V, because the activity is cast to V unchecked.
 */
package com.obdario.common.base

import android.annotation.TargetApi
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import ui.immersion.ImmersionBar
import com.obdario.common.utils.ScreenUtils
import com.obdario.common.utils.ToolBarHelper
import com.obdario.common.weiget.LoadingDialog

/**
 * Activity基类
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
abstract class BaseActivity<P : IPresenter<in V>, V : IView> : AppCompatActivity(), IView, ToolBarHelper.ToolBarListener {
    private var isShowing = false
    protected var mPresenter: P? = null
    protected var mLoadingDialog: LoadingDialog? = null
    private var manager: ConnectivityManager? = null
    /**
     * A subclass can override this to false to skip both the ImmersionBar setup in onCreate and
     * its release in onDestroy.
     */
    open var transparentBar = true
    /**
     * 布局id
     */
    protected abstract val layoutId: Int

    /**
     * presenter
     *
     * @return 具体的P
     */
    protected abstract fun createPresenter(): P?
    /**
     * 初始化view
     */
    protected abstract fun initView()
    /**
     * 初始化data加载
     */
    protected abstract fun initData()
    /**
     * 初始化标题栏
     */
    protected abstract fun initTitleBar()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first so that routed extras are already in the subclass's fields before
        // the presenter and init methods read them.
        ARouter.getInstance().inject(this)
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
        mLoadingDialog = LoadingDialog()
        setContentView(layoutId)
        initScreen()
        initImmersionBar()

        // This runs after setContentView, so initView can find the layout's views. initData comes
        // last so data loading sees both the views and the title bar already set.
        initView()
        initTitleBar()
        initData()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come before inject, because injection reads getIntent(). Without it, the
        // fields would keep the old intent's extras.
        setIntent(intent)
        ARouter.getInstance().inject(this)
    }

    protected fun initImmersionBar() {
        if (transparentBar) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        }
    }

    protected fun initScreen() {
        //竖屏方式适配
        ScreenUtils.adaptScreen4VerticalSlide(this, 360)

    }


    override fun onBackClick() {
        finish()
    }

    override fun onCommitClick() {}



    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mPresenter != null)
            mPresenter!!.detachView()

        if (transparentBar) {
            try {
                ImmersionBar.with(this).destroy()
            } catch (ex: Exception) {
            }

        }

    }

    override fun showToast() {

    }

    override fun showLoading() {

    }

    override fun showSuccess() {

    }

    override fun showFail() {

    }

    override fun dismissLoading() {

    }

}
