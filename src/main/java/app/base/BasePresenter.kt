/*
 * Stores the view given to attachView for subclasses. mView is null before attach and after
 * detach.
 */
package app.base

open class BasePresenter<M:BaseView>:MvpPresenter<M> {
    var mView:M? = null
        private set

    override fun attachView(view: M) {
        this.mView = view
    }

    override fun detachView() {
        mView = null
    }
}
