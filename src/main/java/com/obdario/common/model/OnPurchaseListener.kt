package com.obdario.common.model

/**
 * Told how a store purchase ended: the store's response code, a message and the purchases, if any.
 */
interface OnPurchaseListener {
    fun onPurchaseResult(responseCode: Int, msg: String, purchases: Any?)
}
