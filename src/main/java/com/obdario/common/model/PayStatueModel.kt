package com.obdario.common.model

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a store purchase token: the order it recorded, whether it is paid, and
 * the user's VIP ends (seconds) and coins after it.
 */
class PayStatueModel {
    var orderid: String = ""
    var paystatus: Boolean = false
    @SerializedName("over_time")
    var overTime: Long = 0
    @SerializedName("super_over_time")
    var superOverTime: Long = 0
    var total: Int = 0
}
