package com.obdario.common.model

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A language of the logged-in user: its id, name, translation code, short key and flag picture.
 */
open class UserLanguageBean : LitePalSupport(), Serializable {
    var languageId: Int = 0
    var language: String = ""
    var transfer: String = ""
    var key: String = ""
    var img: String = ""
}
