/*
 * Holds the view between attachView and detachView; only these set mView, and it is null
 * otherwise.
 */
package com.obdario.common.base

/**
 * Presenter基类
 */
open class BasePresenter<V : IView> : IPresenter<V> {
    /**
     * 当前view
     */
     var mView: V? = null
         private set
     override fun attachView(view: V) {
        mView = view

    }

    override fun detachView() {
        mView = null
    }




}
