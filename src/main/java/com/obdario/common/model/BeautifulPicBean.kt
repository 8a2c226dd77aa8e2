package com.obdario.common.model

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * One of a user's extra pictures: its server id and url.
 */
class BeautifulPicBean : LitePalSupport(), Serializable {
    var picId: String = ""
    var pic: String = ""
}
