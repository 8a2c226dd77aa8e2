package com.obdario.common.model

/**
 * The server's "hello" answer to a say-hi: whether it went out as a say-hi (isHi), how many are
 * left today, and whether a toast (with VIP title and lines) should be shown.
 */
class SayHiModel {
    var isToast: Boolean = false
    var isVip: Boolean = false
    var vipToastTitle: String = ""
    var vipToastDesc: List<String> = ArrayList()
    var isHi: Boolean = false
    var leftCount: Int = 0
}
