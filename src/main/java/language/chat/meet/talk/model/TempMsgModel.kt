/*
 * Holds product text, a link and key/value detail rows for Gson; only linkDesc is read from a key
 * with a different name, link_desc.
 */
package language.chat.meet.talk.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class TempMsgModel{

    //进入页面的提示
    var msg: String = ""

    //商品名
    var title = ""

    //商品简介
    var desc = ""

    //链接
    var link = ""

    //链接描述
    @SerializedName("link_desc")
    var linkDesc = ""

    //商品详情
    var details: ArrayList<TempDetails> = ArrayList()

    open class TempDetails{
        var k = ""
        var v = ""
    }
}
