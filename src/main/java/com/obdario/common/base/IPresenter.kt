package com.obdario.common.base

/**
 * V is contravariant, so a presenter for a view supertype can attach to a subtype view.
 */
interface IPresenter<in V : IView> {
    /**
     * 绑定view
     *
     * @param view view
     */
    fun attachView(view: V)

    /**
     * 分离view
     *
     */
    fun detachView()
}
