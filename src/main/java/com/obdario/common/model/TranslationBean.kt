package com.obdario.common.model

import org.litepal.crud.LitePalSupport

/**
 * A cached translation (LitePal table translationbean): the text translated from (fromText), the
 * target language, the detected source language, the result (toText) and when it was last used
 * (refreshTime, column refreshtime), by which old rows are cleaned.
 */
class TranslationBean : LitePalSupport() {
    var source: String = ""
    var target: String = ""
    var fromText: String = ""
    var toText: String = ""
    var refreshTime: Long = System.currentTimeMillis()
}
