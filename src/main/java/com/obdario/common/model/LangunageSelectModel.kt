package com.obdario.common.model

/**
 * The server's list of translation languages: all of them and the recommended ones.
 */
class LangunageSelectModel {
    var languageList: ArrayList<LanguageBean>? = null
    var recommendList: ArrayList<LanguageBean>? = null
}
