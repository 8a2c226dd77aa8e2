/*
 * URL-encodes and decodes message text as UTF-8, so spaces become '+', other reserved characters
 * become percent escapes, and decoding reverses both.
 */
package com.obdario.common.im.utils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

object MsgEncode {
    @Throws(UnsupportedEncodingException::class)
    fun encode(msg: String):String{
        return URLEncoder.encode(msg, "utf-8")
    }
    @Throws(UnsupportedEncodingException::class)
    fun decode(msg: String):String{
        return URLDecoder.decode(msg,"utf-8")
    }

}
