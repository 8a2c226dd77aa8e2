package app.base.common.im.callback

/** Result of an IM login: onSuccess, or onError with the SDK's code and message. */
interface ImLoginCallback {
    fun onError(code: Int?, errorMsg: String?)
    fun onSuccess()
}
