package app.base

/**
 * The view side of the MVP pair (see [MvpPresenter]). BaseMvpActivity and BaseMvpFragment each
 * override the states they handle; every state has a no-op default so a screen overrides only
 * what it shows.
 */
interface BaseView {
    fun showLoading() {}
    fun hideLoading() {}
    fun showError() {}
    fun hideError() {}
    fun showEmpty() {}
    fun showNetworkError() {}
    fun showContent() {}
    fun onRetry() {}
    fun closePage() {}
}
