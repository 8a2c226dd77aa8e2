package com.obdario.common.provider.callback

/**
 * The outcome of a share through the share provider (ShareEx): [type] is the share type asked
 * for (1 link, 2 WeChat chat, 3 WeChat moments).
 */
interface ShareCallback {
    fun onSuccess(type: Int)
    fun onCancel(type: Int)
    fun onError(type: Int, msg: String?)
}
