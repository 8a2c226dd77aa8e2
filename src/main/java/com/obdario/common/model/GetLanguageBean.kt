package com.obdario.common.model

/**
 * The server's list of native or target languages.
 */
class GetLanguageBean {
    var languages: ArrayList<LanguageBean> = ArrayList()
}
