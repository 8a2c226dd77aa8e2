package com.obdario.common.model

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A tag of the logged-in user, kept in LitePal (table userlabelbean).
 */
class UserLabelBean(var tagId: Int = 0, var tag: String = "", var color: String = "") : LitePalSupport(), Serializable
