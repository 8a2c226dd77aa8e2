/*
 * Holds a share's title, description, link and icon link; Gson maps both links from snake_case
 * keys.
 */
package com.obdario.common.model

import com.google.gson.annotations.SerializedName

class YoMeShareModel {
    //分享名称
    var title = ""
    //分享描述
    var desc = ""
    //分享链接
    @SerializedName("share_link")
    var shareLink = ""
    //分享图标链接
    @SerializedName("icon_link")
    var iconLink = ""
}
