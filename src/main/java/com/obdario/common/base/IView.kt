/*
 * Feedback callbacks a presenter calls; BaseActivity and BaseFragment implement all five as empty
 * no-ops.
 */
package com.obdario.common.base

interface IView {
    /**
     * 消息提示
     */
    fun showToast()


    /**
     * 全局加载
     */
    fun showLoading()


    /**
     * 加载隐藏
     */
    fun dismissLoading()


    /**
     * 加载结束
     */
    fun showSuccess()


    /**
     * 加载失败
     */
    fun showFail()

}
