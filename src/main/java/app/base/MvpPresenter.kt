/*
 * Contract for a presenter to bind and unbind its view.
 */
package app.base

interface MvpPresenter<in V:BaseView> {
    /**
     * 绑定View
     */
    fun attachView(view: V)
    /**
     * 解绑View
     */
    fun detachView()
}
